/*
 * Counts retries down in the single callback object that every cloned attempt reuses, so one
 * budget spans all attempts. Server errors that ApiHelper recognises are queued while a token
 * refresh runs instead of being retried.
 */
package com.garlero.riseliving.network.apiHelper

import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * A Retrofit callback that retries a failed call [retryCount] times, queues it while the session token is
 * refreshed, and reports the final response or error.
 */
abstract class RetryableCallback<T>(private val call: Call<T>, private var retryCount: Int) : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            onFinalResponse(call, response)
            return
        }
        // The error body can be read only once, so it is kept in rawJSON for both the check and
        // the error model.
        val rawJSON = response.errorBody()?.string() ?: ""
        if (ApiHelper.isErrorOccurred(rawJSON)) {
            if (ApiHelper.isRequestExecuting) {
                ApiHelper.addRequestApiInQueue<T>(call, this)
            } else {
                onFinalError(call, ApiHelper.getErrorResponse(rawJSON, response.code()))
            }
        } else if (retryCount-- > 0) {
            retry()
        } else {
            onFinalError(call, ApiHelper.getErrorResponse(rawJSON, response.code()))
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        Timber.e(t)
        if (!call.isCanceled && retryCount-- > 0) {
            retry()
        } else {
            val errorModel = ErrorModel()
            // A cancelled call is never retried.
            errorModel.code = if (call.isCanceled) "request_cancelled" else "network_error"
            errorModel.msg = ResourceProvider.getString(R.string.common_error_message)
            onFinalError(call, errorModel)
        }
    }

    private fun retry() {
        // A Retrofit Call runs only once, so each retry sends a clone.
        call.clone().enqueue(this)
    }

    abstract fun onFinalResponse(call: Call<T>, response: Response<T>)

    abstract fun onFinalError(call: Call<T>, error: ErrorModel)
}
