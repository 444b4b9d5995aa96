/*
 * Wraps Retrofit calls with a connectivity check and bearer-token handling: the two-argument
 * enqueueWithRetry either sends a call at once or, when the token expiration time is near, starts
 * a token update and holds the call back. Held calls wait in PRE_API_CALL_MAP, and already-sent
 * calls handed back through addRequestApiInQueue wait in PENDING_CALL_MAP. After the update,
 * executePreApiRequest and executePendingApiRequest resend them, or executeFailedApiRequest fails
 * both maps. isRequestExecuting is checked before every update, so no second update starts while
 * it is set. isErrorOccurred and getErrorResponse read raw error bodies, the first to trigger an
 * update or logout, the second to build an ErrorModel.
 */
package com.garlero.riseliving.network.apiHelper

import android.util.ArrayMap

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.di.module.NetworkModule
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.TokenUpdateHelper
import com.garlero.riseliving.utils.BaseUtil

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

import timber.log.Timber

object ApiHelper {

    /**
     * Passed as the retry count for every call this object sends, including held calls resent by
     * executePreApiRequest.
     */
    private const val DEFAULT_RETRIES = 0
    private const val isRetry: Boolean = true
    /**
     * Keyed by the call object, so adding the same call twice keeps one entry with the latest
     * callback.
     */
    private val PENDING_CALL_MAP = ArrayMap<Call<*>, RetryableCallback<*>>()
    /**
     * Filled only by the two-argument enqueueWithRetry; the casts there let calls of any result
     * type share this map.
     */
    private val PRE_API_CALL_MAP = ArrayMap<Call<Any>, OnCallbackListener<Any>>()

    /**
     * Set by executeTokenUpdateRequest; in this object only the logout path of isErrorOccurred
     * clears it.
     */
    @JvmField
    var isRequestExecuting = false

    /**
     * Skips all token checks; when offline the call is never enqueued and the listener gets the
     * enable-internet message with false as its third argument.
     */
    fun <T : Any> enqueueWithRetry(
        call: Call<T>, retryCount: Int, callbackListener: OnCallbackListener<T>) {
        if (BaseUtil.checkConnection(App.context)) {
            call.enqueue(EnqueueWithRetryCallback(callbackListener, call, retryCount))
        } else {
            val errorModel = ErrorModel()

            errorModel.msg = App.context?.resources?.getString(R.string.common_enable_internet)

            callbackListener.onFailure(call, errorModel, false)
        }
    }

    /*Initiating Api calls...*/

    fun <T : Any> enqueueWithRetry(
        call: Call<T>,
        callback: OnCallbackListener<T>
    ) {
        if (BaseUtil.checkConnection(App.context)) {
            // Without a refresh token no update is attempted, so the call goes out as is.
            if (App.dataManager.refreshToken == null) {
                enqueueWithRetry(call, DEFAULT_RETRIES, callback)
            } else {
                // Example: a difference of 3 is above 1 and below 5, so a background update starts
                // and the call is still sent now; 10 only sends the call; 1 or less falls to the
                // else branch and holds the call.
                if (BaseUtil.minutesDifferenceFromCurrentTime(App.dataManager.authBearerTokenExpirationTime) > 1) {
                    if (BaseUtil.minutesDifferenceFromCurrentTime(App.dataManager.authBearerTokenExpirationTime) < 5) {
                        if (!isRequestExecuting) {
                            executeTokenUpdateRequest(false, false)
                        }
                    }
                    enqueueWithRetry(call, DEFAULT_RETRIES, callback)
                } else {
                    // Even when an update is already running, the call is still held so it is
                    // resent or failed with the others.
                    if (!isRequestExecuting) {
                        executeTokenUpdateRequest(true, true)
                    }
                    PRE_API_CALL_MAP[call as Call<Any>] = callback as OnCallbackListener<Any>
                }
            }
        } else {
            val errorModel = ErrorModel()

            errorModel.msg = App.context?.resources?.getString(R.string.common_enable_internet)

            callback.onFailure(call, errorModel, false)
        }
    }

    /**
     * Returns true when the body reports an expired token or a logout action; any other body,
     * invalid JSON or a parse exception gives false.
     */
    fun isErrorOccurred(rawJSON: String): Boolean {
        try {
            if (BaseUtil.isValidJsonObject(rawJSON)) {
                val json = JSONObject(rawJSON)

                if (json.optString("code") == "bearer_token_expired") {
                    if (!isRequestExecuting) {
                        executeTokenUpdateRequest(true, false)
                    }
                    return true
                } else {
                    if (json.optString("action").equals("logout", true)) {
                        // The flag is cleared and every OkHttp call cancelled before logout, so
                        // pending responses cannot start another update.
                        isRequestExecuting = false
                        cancelOngoingApiCalls()
                        BaseUtil.logoutUnAuthorizedUser(
                            App.context,
                            json.optString("code"),
                            activityBase = null
                        )
                        return true
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Update user session token
     */
    private fun executeTokenUpdateRequest(isTokenExpired: Boolean, isPreRequest: Boolean) {
        // Set before the request so calls arriving meanwhile do not start a second update.
        isRequestExecuting = true
        TokenUpdateHelper.updateAuthBearerToken(ExecuteTokenUpdateListener(isTokenExpired, isPreRequest))
    }

    /**
     * Reports the token update failure to all queued api calls...
     */
    fun executeFailedApiRequest() {
        for (mEntry in PRE_API_CALL_MAP.entries.iterator()) {
            val apiCall = mEntry.key
            val callbackListener = mEntry.value
            val errorModel = ErrorModel()
            // Held calls never reached the network, so their listeners get onFailure with this
            // fixed code.
            errorModel.code = "token_update_request_failed"
            errorModel.msg = ResourceProvider.getString(R.string.common_error_message)
            callbackListener.onFailure(apiCall, errorModel, false)
        }
        PRE_API_CALL_MAP.clear()

        for (mEntry in PENDING_CALL_MAP.entries.iterator()) {
            val apiCall = mEntry.key
            val retryCallback = mEntry.value
            val errorModel = ErrorModel()
            errorModel.code = "token_update_request_failed"
            errorModel.msg = ResourceProvider.getString(R.string.common_error_message)

            (retryCallback as RetryableCallback<Any>).onFinalError(apiCall as Call<Any>, errorModel)
        }
        PENDING_CALL_MAP.clear()
    }

    /**
     * Adding call into pending call queue
     *
     * @param call              Api call.
     * @param retryableCallback Retryable callback.
     */
    fun <T> addRequestApiInQueue(call: Call<*>, retryableCallback: RetryableCallback<*>) {
        PENDING_CALL_MAP[call] = retryableCallback
    }

    /**
     * Executing pending failed api calls...
     */
    fun executePendingApiRequest() {
        for (mEntry in PENDING_CALL_MAP.entries.iterator()) {
            val apiCall = mEntry.key
            val retryCallback = mEntry.value

            // A Retrofit call runs only once, so a clone is enqueued with the stored callback.
            val newApiCall = (apiCall as Call<Any>).clone()
            newApiCall.enqueue(retryCallback as RetryableCallback<Any>)
        }
        PENDING_CALL_MAP.clear()
    }

    /**
     * Initiating Api call.
     */
    fun executePreApiRequest() {
        for (mEntry in PRE_API_CALL_MAP.entries) {
            val apiCall = mEntry.key
            val callbackListener = mEntry.value
            // This goes through the connectivity check again, so a resent call can still fail with
            // the enable-internet message.
            enqueueWithRetry(apiCall, DEFAULT_RETRIES, callbackListener)
        }
        // Cleared only after the loop, as the three-argument enqueueWithRetry never adds to this
        // map.
        PRE_API_CALL_MAP.clear()
    }

    /**
     * This method generate error model from response.
     */
    fun getErrorResponse(rawJSON: String, code: Int): ErrorModel {
        // Empty or non-object bodies and Gson syntax errors give the default server_error model;
        // only a parsed model gets responseCode set, and both parsed and syntax-error models keep
        // the raw body.
        var errorModel = ErrorModel()
        try {
            Timber.d(" getErrorResponse: rawJSON:- " + rawJSON)
            if (rawJSON.isNotEmpty() && BaseUtil.isValidJsonObject(rawJSON)) {
                val gson = Gson()
                try {
                    errorModel = gson.fromJson(rawJSON, ErrorModel::class.java)
                    errorModel.responseCode = code
                } catch (e: JsonSyntaxException) {
                    errorModel = setDefaultError(errorModel)
                    errorModel.errorResponse = rawJSON
                    return errorModel
                }
                errorModel.errorResponse = rawJSON
            } else {
                return setDefaultError(errorModel)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return setDefaultError(errorModel)
        } catch (e: JSONException) {
            e.printStackTrace()
            return setDefaultError(errorModel)
        }
        return errorModel
    }

    /**
     * Mutates and returns the same instance.
     */
    private fun setDefaultError(errorModel: ErrorModel): ErrorModel {
        errorModel.code = "server_error"
        errorModel.msg = ResourceProvider.getString(R.string.common_error_message)
        return errorModel
    }

    /**
     * Cancel ongoing api calls..
     */
    fun cancelOngoingApiCalls() {
        // Cancels every queued and running call of the shared client; nothing happens when the
        // client instance is null.
        NetworkModule.getOkHttpClientInstance()?.dispatcher?.cancelAll()
    }
}
