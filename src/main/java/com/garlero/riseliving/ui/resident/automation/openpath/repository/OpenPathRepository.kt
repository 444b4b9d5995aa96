/*
 * Turns each OpenPath server call into a new LiveData that receives at most one value: the parsed
 * body, an answer holding the message read from the error body, or one holding the failure's
 * message. Nothing is kept between calls, so callers observe whatever each method returns.
 */
package com.garlero.riseliving.ui.resident.automation.openpath.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.mobilekey.openpath.AddOpenPathUserResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/* OpenPath calls to the app server: register the user's phone, get its set-up mobile token */
class OpenPathRepository {

    fun registerUserOnOpenPath(endPointId: String?): MutableLiveData<AddOpenPathUserResponse> =
        post(App.serverResidentAPI?.registerUserOnOpenPath(endPointId))

    fun getOpenPathToken(endPointId: String?): MutableLiveData<AddOpenPathUserResponse> =
        post(App.serverResidentAPI?.getOpenPathToken(endPointId))

    /**
     * A null call, which happens when the resident API is not set, returns a LiveData that never
     * gets a value.
     */
    private fun post(call: Call<AddOpenPathUserResponse>?): MutableLiveData<AddOpenPathUserResponse> {
        val liveData = MutableLiveData<AddOpenPathUserResponse>()
        call?.enqueue(object : Callback<AddOpenPathUserResponse> {
            override fun onResponse(call: Call<AddOpenPathUserResponse>, response: Response<AddOpenPathUserResponse>) {
                // a refused call answers with the server's message (the helper's observers take no null)
                liveData.postValue(response.body() ?: AddOpenPathUserResponse().apply {
                    // A missing error body is parsed as an empty string, together with the HTTP
                    // status code.
                    msg = ApiHelper.getErrorResponse(response.errorBody()?.string() ?: "", response.code()).msg
                })
            }

            override fun onFailure(call: Call<AddOpenPathUserResponse>, t: Throwable) {
                Timber.d("OpenPathRepository: ${call.request().url} failed: ${t.message}")
                liveData.postValue(AddOpenPathUserResponse().apply { msg = t.message })
            }
        })
        return liveData
    }
}
