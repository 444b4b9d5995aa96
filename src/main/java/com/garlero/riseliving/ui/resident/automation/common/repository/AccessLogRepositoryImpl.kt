/*
 * Sends the access-log request through Retrofit's enqueue and returns at once. The outcome is only
 * logged and is never reported back to the caller.
 */
package com.garlero.riseliving.ui.resident.automation.common.repository

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/* Sends the door openings of the mobile keys to the server's access log */
class AccessLogRepositoryImpl : IAccessLogRepository {

    /**
     * The suspend override does not wait for the server; it returns as soon as the call is queued.
     */
    override suspend fun saveAccessLogs(accessLogRequest: AccessLogRequest) = saveAccessLog(accessLogRequest)

    fun saveAccessLog(accessLogRequest: AccessLogRequest) {
        // When serverResidentAPI is null, the ?. chain skips the request and nothing is logged.
        App.serverResidentAPI?.saveAccessLog(accessLogRequest)?.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                Timber.d("saveAccessLog, platformType: ${accessLogRequest.platformType}, code: ${response.code()}")
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Timber.d("saveAccessLog failed: ${t.message}")
            }
        })
    }
}
