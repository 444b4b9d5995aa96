/*
 * Gson maps a sign-in answer into a nested LoginData under the key data. Every field stays null
 * when its key is missing, except the warning message, which keeps its empty default.
 */
package com.garlero.riseliving.models.common

import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.user.UsersData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a sign-in: the session tokens, the user and the user's property.
 */
class LoginResponse {

    @SerializedName("data")
    @Expose
    var loginData: LoginData? = null

    class LoginData {
        @SerializedName("token")
        @Expose
        var token: String? = null

        @SerializedName("refresh_token")
        @Expose
        var refreshToken: String? = null

        /**
         * A boxed Long, so it is null when the server sends no expiry.
         */
        @SerializedName("expires_at")
        @Expose
        var expiresAt: Long? = null

        @SerializedName("user")
        @Expose
        var userData: UsersData? = null

        @SerializedName("property")
        @Expose
        var propertyData: PropertyData? = null

        /**
         * Boxed, so a missing key means null rather than false.
         */
        @SerializedName("show_password_expiry_warning")
        @Expose
        var showPasswordExpiryWarning: Boolean? = null

        @SerializedName("password_expiry_warning_message")
        @Expose
        var passwordExpiryWarningMessage: String = ""
    }
}
