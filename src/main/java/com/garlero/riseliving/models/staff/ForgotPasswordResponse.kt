package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a password reset request.
 */
class ForgotPasswordResponse {

    @SerializedName("message")
    @Expose
    var message: String? = null
}
