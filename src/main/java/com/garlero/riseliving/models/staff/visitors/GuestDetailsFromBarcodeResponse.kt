/*
 * Decodes the server's answer to a guest barcode lookup, where status fields wrap a list of Result
 * entries that each pair a schedule ID with a Data block. Data describes one guest pass: its
 * validity window as raw date and time strings, scheduling type, notes, recipient emails, visits
 * and the guest's profile as a GuestDetail. GuestDetail adds two display strings, a full name and
 * initials, computed on every read from firstname and lastname. All nested types are inner
 * classes, so each instance is tied to an enclosing GuestDetailsFromBarcodeResponse.
 */
package com.garlero.riseliving.models.staff.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.VisitInfo

import io.realm.RealmList

import java.io.Serializable
import java.util.ArrayList

class GuestDetailsFromBarcodeResponse {
    @SerializedName("flag")
    @Expose
    var flag: Boolean? = null

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = null

    @SerializedName("results")
    @Expose
    var results: List<Result>? = null

    inner class Result {
        @SerializedName("schedule_id")
        @Expose
        var scheduleId: String? = null

        @SerializedName("data")
        @Expose
        var data: Data? = null
    }

    inner class Data {
        @SerializedName("created")
        @Expose
        var created: String? = null

        @SerializedName("last_modified")
        @Expose
        var lastModified: String? = null

        @SerializedName("pass_valid_start_date")
        @Expose
        var passValidStartDate: String? = null

        @SerializedName("pass_valid_end_date")
        @Expose
        var passValidEndDate: String? = null

        @SerializedName("day_of_month")
        @Expose
        var dayOfMonth: String? = null

        @SerializedName("permission_to_enter")
        @Expose
        var permissionToEnter: Boolean? = null

        @SerializedName("notes")
        @Expose
        var notes: String? = null

        @SerializedName("validFor")
        @Expose
        var validFor: String? = null

        @SerializedName("category")
        @Expose
        var category: String? = null

        /**
         * Repeats the schedule ID that the enclosing Result also carries.
         */
        @SerializedName("schedule_id")
        @Expose
        var scheduleId: String? = null

        @SerializedName("scheduling_type")
        @Expose
        var schedulingType: Int? = null

        @SerializedName("pass_valid_start_time")
        @Expose
        var passValidStartTime: String? = null

        @SerializedName("pass_valid_end_time")
        @Expose
        var passValidEndTime: String? = null

        @SerializedName("recipients_email")
        @Expose
        var recipientsEmailList: RealmList<String>? = null

        @SerializedName("_id")
        @Expose
        var id: String? = null

        /**
         * Despite the key name, the JSON value here is an object decoded into GuestDetail, not a
         * plain ID string.
         */
        @SerializedName("guest_id")
        @Expose
        var guestId: GuestDetail? = null

        @SerializedName("resident_id")
        @Expose
        var residentId: String? = null

        @SerializedName("unit_number")
        @Expose
        var unitNumber: String? = null

        @SerializedName("visits")
        @Expose
        var visits: ArrayList<VisitInfo>? = null
    }

    inner class GuestDetail : Serializable {

        @SerializedName("firstname")
        @Expose
        var firstname: String? = null

        @SerializedName("lastname")
        @Expose
        var lastname: String? = null

        @SerializedName("email")
        @Expose
        var email: String? = null

        @SerializedName("profile_img")
        @Expose
        var profileImg: String? = null

        @SerializedName("phone_no")
        @Expose
        var phoneNo: String? = null

        @SerializedName("_id")
        @Expose
        var id: String? = null

        /**
         * Joins first and last name, adding the space only when lastname is non-empty: "Ana" and
         * "Ruiz" give "Ana Ruiz", and "Ana" with an empty lastname gives "Ana".
         */
        val userDisplayName: String get() {
            val isNameExist = !lastname.isNullOrEmpty()
            return firstname + if (isNameExist) " $lastname" else ""
        }

        // Initials: first letter of the first name plus first letter of the last name, if any
        val symbolName: String get() {
            // take(1) returns at most one character, so an empty firstname adds nothing; "Ana" and
            // "Ruiz" give "AR", and a null or empty lastname leaves just "A".
            return firstname?.take(1).toString() + if (!lastname.isNullOrEmpty()) lastname?.take(1)
                .toString() else ""
        }

    }
}
