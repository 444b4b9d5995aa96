package com.tordafen.BluIDSDK.models

import com.google.gson.annotations.SerializedName

// The BluB0X cloud's answer to a login: its token and how many seconds it lasts
data class UserData(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("refresh_token")
    val refreshToken: String?,
    @SerializedName("expires_in")
    val expiresIn: Long?
)
