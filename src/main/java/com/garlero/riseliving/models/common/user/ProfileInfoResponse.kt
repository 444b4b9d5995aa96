/*
 * Gson reads the profile under the result key, and every field is nullable, so any key the server
 * leaves out stays null.
 */
package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user's profile as the server holds it.
 */
class ProfileInfoResponse {
    @SerializedName("result")
    var profileResult: ProfileResult? = null

    class ProfileResult {
        @SerializedName("firstname")
        var firstname: String? = null

        @SerializedName("lastname")
        var lastname: String? = null

        @SerializedName("email")
        var email: String? = null

        @SerializedName("phone_no")
        var phoneNo: String? = null

        @SerializedName("avatar")
        var avatar: String? = null

        /**
         * Holds the same kind of value that PinCodeResponse returns under pin_code.
         */
        @SerializedName("package_pin_code")
        var packagePinCode: String? = null

        /**
         * These flags use the same JSON keys as UpdateUserProfileRequest, so a loaded profile can
         * fill that request field by field. Null means the key was absent, not false.
         */
        @SerializedName("available_for_chat")
        var availableForChat: Boolean? = null

        @SerializedName("available_for_group_chat")
        var availableForGroupChat: Boolean? = null

        @SerializedName("enable_call_for_visitor")
        var enableCallForVisitor: Boolean? = null

        @SerializedName("enable_call_for_visitor_video")
        var enableCallForVisitorVideo: Boolean? = null

        @SerializedName("allowed_in_kiosk")
        var allowedInKiosk: Boolean? = null
    }
}
