/*
 * Decodes a property list response made of a status code, a count and a list of properties. Each
 * property carries signup flags, a custom signup message and optional Auth0 login settings. Result
 * and Auth0 are nested classes rather than inner ones, so either can be built without a
 * PropertiesResponse instance.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PropertiesResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("count")
    @Expose
    var count: Int? = null

    @SerializedName("results")
    @Expose
    var result: List<Result>? = null


    class Result {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

        /**
         * Starts as false, so a missing key reads as false, while an explicit JSON null still
         * stores null.
         */
        @SerializedName("signup_approval_required")
        @Expose
        var signupApprovalRequired: Boolean? = false

        @SerializedName("is_signup_disabled")
        @Expose
        var isSignupDisabled: Boolean? = null

        @SerializedName("is_user_integrated_property")
        @Expose
        var isUserIntegratedProperty: Boolean? = null

        @SerializedName("signup_integration_custom_message")
        @Expose
        var signUpIntegrationCustomMessage: String? = null

        @SerializedName("auth0")
        @Expose
        var auth0: Auth0? = null
    }

    class Auth0 {
        /**
         * Same rule as signupApprovalRequired: a missing key gives false, and an explicit null
         * gives null.
         */
        @SerializedName("enabled")
        @Expose
        var enabled: Boolean? = false

        @SerializedName("client_id")
        @Expose
        var clientId: String? = null

        @SerializedName("audience")
        @Expose
        var audience: String? = null
    }

}
