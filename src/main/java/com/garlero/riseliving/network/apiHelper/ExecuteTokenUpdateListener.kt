package com.garlero.riseliving.network.apiHelper

import timber.log.Timber

/**
 * Told how a session token refresh ended: calls waiting for it are sent again, or told that it failed.
 *
 * @param isTokenExpired the token had expired, so calls wait for the refresh.
 * @param isPreRequest   the refresh was started before a call was sent (rather than after the server refused one).
 */
class ExecuteTokenUpdateListener(private val isTokenExpired: Boolean, private val isPreRequest: Boolean) {

    fun onTokenUpdated() {
        Timber.d("ExecuteTokenUpdateListener - token updated, expired: $isTokenExpired, pre-request: $isPreRequest")
        ApiHelper.isRequestExecuting = false
        ApiHelper.executePendingApiRequest()
        ApiHelper.executePreApiRequest()
    }

    fun onTokenUpdateFailed() {
        ApiHelper.isRequestExecuting = false
        if (isTokenExpired) {
            ApiHelper.executeFailedApiRequest()
        }
    }
}
