/*
 * Models the reply to a nearby-beacon report: a code, plus an optional Data that holds presence,
 * staff and alert strings and a DoorController with a message, an authentication flag and a door
 * list. Every field is nullable, so readers must check each level before use.
 */
package com.garlero.riseliving.models.resident.iBeacon

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddNearIBeaconResponse {

    @Expose
    @SerializedName("code")
    var code: Int? = null

    @Expose
    @SerializedName("data")
    var data: Data? = null
    inner class Data {

        @Expose
        @SerializedName("log_presence")
        var logPresence: String? = null

        @Expose
        @SerializedName("door_controller")
        var doorController: DoorController? = null

        @Expose
        @SerializedName("notify_staff")
        var notifyStaff: String? = null

        @Expose
        @SerializedName("alerts")
        var alerts: String? = null

    }

    inner class DoorController {

        @Expose
        @SerializedName("message")
        var message: String? = null

        @Expose
        @SerializedName("authentication_required")
        var authenticationRequired: Boolean? = null

        @Expose
        @SerializedName("doors")
        var doors: ArrayList<String>? = null

    }

    /**
     * Uses safe calls at every level, so a missing data or doorController prints as null. Wrapping
     * doors in arrayOf adds an outer pair of brackets: doors [A, B] prints as [[A, B]], and a null
     * list prints as [null].
     */
    override fun toString(): String {
        return "AddNearIBeaconResponse(code=$code " +
                ", data=Data(logPresence=${data?.logPresence}" +
                " , doorController=DoorController(message=${data?.doorController?.message}" +
                ", authenticationRequired=${data?.doorController?.authenticationRequired}" +
                ", doors=${arrayOf(data?.doorController?.doors).contentDeepToString()})" +
                ", notifyStaff=${data?.notifyStaff}" +
                ", alerts=${data?.alerts})" +
                ")"
    }
}
