/*
 * Gson reads the contacts reply into this class: code and message at the top level, and the
 * guest's data in the nested Result object under "result". Every property defaults to null, so a
 * missing key never fails the parse, but callers must check for null.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A guest's contacts: the main and the secondary phone numbers and e-mails.
 */
class GuestDetails2Response {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("result")
    @Expose
    var result: Result? = null

    class Result {
        @SerializedName("firstname")
        @Expose
        var firstname: String? = null

        @SerializedName("lastname")
        @Expose
        var lastname: String? = null

        @SerializedName("last_modified")
        @Expose
        var lastModified: String? = null

        @SerializedName("email")
        @Expose
        var email: String? = null

        @SerializedName("phone_no")
        @Expose
        var phoneNo: String? = null

        /**
         * Gson fills each list with plain strings. An absent key leaves null, and an empty JSON
         * array gives an empty list.
         */
        @SerializedName("secondary_emails")
        @Expose
        var secondaryEmails: List<String>? = null

        @SerializedName("secondary_phone_nos")
        @Expose
        var secondaryPhoneNos: List<String>? = null
    }
}
