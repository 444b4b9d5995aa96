package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Sign-in with e-mail and password, or with the access token of an Auth0 sign-in, and the phone's push token.
 */
class LoginRequest(
    @SerializedName("email") @Expose var email: String?,
    @SerializedName("password") @Expose var password: String?,
    @SerializedName("access_token") @Expose var accessToken: String?,
    @SerializedName("device_token") @Expose var deviceToken: String?,
    @SerializedName("end_point_id") @Expose var endPointId: String?,
    @SerializedName("location_sharing") @Expose var locationSharing: Boolean,
    @SerializedName("device_type") @Expose var deviceType: String = "android"
)
