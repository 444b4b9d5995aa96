/*
 * Request body that carries only the refresh token, under refresh_token; the token may be null.
 */
package com.garlero.riseliving.models.common.token

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RefreshTokenRequest(
    @SerializedName("refresh_token")
    @Expose
    val refreshToken: String?
)
