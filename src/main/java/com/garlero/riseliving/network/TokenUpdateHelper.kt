/*
 * Refreshes the bearer token asynchronously through Retrofit and tells an
 * ExecuteTokenUpdateListener how it ended. On success, the new pair goes both to TokenHelper,
 * encrypted, and to the data manager along with its expiry, and only then does the listener run.
 */
package com.garlero.riseliving.network

import com.garlero.riseliving.App
import com.garlero.riseliving.di.module.NetworkModule
import com.garlero.riseliving.models.common.token.RefreshTokenRequest
import com.garlero.riseliving.models.common.token.RefreshTokenResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.ExecuteTokenUpdateListener

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * Refreshes the session's bearer token with the refresh token and stores the new pair.
 */
class TokenUpdateHelper {

    companion object {

        @JvmStatic
        fun updateRefreshToken(token: String?) {
            App.dataManager.setRefreshToken(token)
        }

        @JvmStatic
        fun updateAuthBearerToken(listener: ExecuteTokenUpdateListener) {
            // Reads the refresh token from the data manager, so updateRefreshToken must have
            // stored it before this call.
            val request = RefreshTokenRequest(App.dataManager.refreshToken)
            App.appComponent.getServerAPI().refreshAuthToken(request).enqueue(object : Callback<RefreshTokenResponse> {
                override fun onResponse(call: Call<RefreshTokenResponse>, response: Response<RefreshTokenResponse>) {
                    val body = response.body()
                    if (response.isSuccessful && body?.token != null) {
                        // Order matters here: every store is updated before
                        // listener.onTokenUpdated, which resends the queued calls.
                        NetworkModule.updateAuthToken(body.token)
                        TokenHelper.encryptData(body.token, true)
                        // A null refresh token in the body removes the stored encrypted one,
                        // because encryptData deletes on null.
                        TokenHelper.encryptData(body.refreshToken, false)
                        App.dataManager.setAuthToken(body.token)
                        App.dataManager.setRefreshToken(body.refreshToken)
                        App.dataManager.setAuthBearerTokenExpirationTime(body.expiresAt)
                        listener.onTokenUpdated()
                    } else {
                        // a refused refresh token ends the session ({"action":"logout"})
                        ApiHelper.isErrorOccurred(response.errorBody()?.string() ?: "")
                        listener.onTokenUpdateFailed()
                    }
                }

                // A network failure only logs and reports failure; unlike a refused refresh, no
                // error body is checked.
                override fun onFailure(call: Call<RefreshTokenResponse>, t: Throwable) {
                    Timber.e(t)
                    listener.onTokenUpdateFailed()
                }
            })
        }
    }
}
