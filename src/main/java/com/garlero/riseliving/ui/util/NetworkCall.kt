package com.garlero.riseliving.ui.util

import android.content.Context

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.exception.ApiException
import com.garlero.riseliving.utils.BaseUtil

import retrofit2.Call

/**
 * Makes the call on the calling (background) thread and returns its body, or throws ApiException with the server's
 * error; a refused session token starts its refresh (or the logout the server asks for) as ApiHelper does.
 */
@Suppress("UNCHECKED_CAST")
fun <T> processNetworkCall(context: Context, call: Call<T>): T {
    if (!BaseUtil.checkConnection(context)) {
        throw ApiException(ErrorModel().apply { msg = context.getString(R.string.common_enable_internet) })
    }
    val response = call.execute()
    if (response.isSuccessful) {
        return response.body() as T
    }
    val rawJSON = response.errorBody()?.string() ?: ""
    ApiHelper.isErrorOccurred(rawJSON)
    throw ApiException(ApiHelper.getErrorResponse(rawJSON, response.code()))
}

@JvmName("processNetworkCallOf")
fun <T> Context.processNetworkCall(call: Call<T>): T = processNetworkCall(this, call)
