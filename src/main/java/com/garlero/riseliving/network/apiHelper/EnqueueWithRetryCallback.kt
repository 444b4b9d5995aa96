package com.garlero.riseliving.network.apiHelper

import com.garlero.riseliving.models.common.error.ErrorModel

import retrofit2.Call
import retrofit2.Response

/**
 * Hands the final result of a call made through ApiHelper to its listener.
 */
class EnqueueWithRetryCallback<T>(
    private val listener: OnCallbackListener<T>,
    call: Call<T>,
    retryCount: Int
) : RetryableCallback<T>(call, retryCount) {

    override fun onFinalResponse(call: Call<T>, response: Response<T>) {
        listener.onResponse(response.body())
    }

    override fun onFinalError(call: Call<T>, error: ErrorModel) {
        listener.onFailure(call, error, true)
    }
}
