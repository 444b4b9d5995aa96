package com.garlero.riseliving.models.common.token

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A new session: bearer token, refresh token and when the bearer token expires (epoch milliseconds).
 */
class RefreshTokenResponse {

    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("refresh_token")
    @Expose
    var refreshToken: String? = null

    @SerializedName("expires_at")
    @Expose
    var expiresAt: Long? = null
}
