/*
 * Describes one door as delivered in JSON: its beacons, optional time restriction, type, id and
 * relay timing, plus three unannotated flags for local state. Beacons and DoorRestriction are
 * inner classes, so each instance holds its owning DoorBeaconItem. Beacons.equals writes that
 * owner's isCorrespondingBeaconEnabled flag, so comparing a door's beacons against scanned ones
 * marks the door as matched or not.
 */
package com.garlero.riseliving.models.resident.doorAccess

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.utils.LocaleHelper

import io.realm.annotations.PrimaryKey

open class DoorBeaconItem {
    @SerializedName("beacons")
    @Expose
    var beacons: ArrayList<Beacons>? = null

    @SerializedName("door_open_without_beacon")
    @Expose
    var doorOpenWithoutBeacon: Boolean = false

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("restriction")
    @Expose
    var restriction: DoorRestriction? = null

    @SerializedName("type")
    @Expose
    var type: Int? = null

    @SerializedName("_id")
    @PrimaryKey
    @Expose
    var id: String = ""

    /**
     * relayDelay and relayPulse default to 1 and 5 and keep those values when Gson fills an
     * instance whose JSON lacks the keys.
     */
    @SerializedName("relay_delay")
    @Expose
    var relayDelay: Int = 1

    @SerializedName("relay_pulse")
    @Expose
    var relayPulse: Int = 5

    var isDoorEnabled: Boolean = true
    var isHeader: Boolean = false
    var isCorrespondingBeaconEnabled: Boolean = false

    inner class Beacons {
        @SerializedName("uuid")
        @Expose
        var uuid: String? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("major")
        @Expose
        var major: String? = null

        @SerializedName("minor")
        @Expose
        var minor: String? = null

        @SerializedName("_id")
        @Expose
        var id: String? = null

        override fun toString(): String {
            return "Beacons(uuid=$uuid, name=$name, major=$major, minor=$minor)"
        }

        /**
         * Matches uuid, major and minor case-insensitively using the app locale, so "AB12" equals
         * "ab12". A null other, a different class, or a null field in this beacon returns false
         * and clears the owner's flag. A full match sets the flag, and any other mismatch leaves
         * it unchanged.
         */
        override fun equals(other: Any?): Boolean {
            if (other == null || other.javaClass != this.javaClass || uuid == null || major == null || minor == null) {
                isCorrespondingBeaconEnabled = false
                return false
            }
            if (uuid?.lowercase(LocaleHelper.appLocale) == (other as Beacons).uuid?.lowercase(LocaleHelper.appLocale)
                && major?.lowercase(LocaleHelper.appLocale) == other.major?.lowercase(LocaleHelper.appLocale)
                && minor?.lowercase(LocaleHelper.appLocale) == other.minor?.lowercase(LocaleHelper.appLocale)
            ) {
                isCorrespondingBeaconEnabled = true
                return true
            }
            return false
        }

        /**
         * Uses the lowercased uuid and major so that case-only differences hash alike, as equals
         * needs; a null field adds 0 through the nullable hashCode extension.
         */
        override fun hashCode(): Int {
            var result = 21 + uuid?.lowercase(LocaleHelper.appLocale).hashCode()
            result += major?.lowercase(LocaleHelper.appLocale).hashCode()
            // minor is evaluated but does not contribute to the hash
            minor?.lowercase(LocaleHelper.appLocale)?.hashCode()
            return result
        }
    }

    inner class DoorRestriction {
        @SerializedName("enable")
        @Expose
        var enable: Boolean? = null

        @SerializedName("start_time")
        @Expose
        var startTime: String? = null

        @SerializedName("end_time")
        @Expose
        var endTime: String? = null

        @SerializedName("days")
        @Expose
        var days: ArrayList<String>? = null

        @SerializedName("restrict_staff")
        @Expose
        var restrictStaff: Boolean? = null
            /**
             * Only DoorRestriction itself or Gson's reflection can assign restrictStaff.
             */
            private set

        /**
         * Prints the time window, days and restrictStaff only when enable is true.
         */
        override fun toString(): String {
            return "DoorRestriction(enable=$enable${if (enable == true) ", startTime=$startTime, endTime=$endTime, days=$days, restrictStaff=$restrictStaff)" else ")"}"
        }
    }

    override fun toString(): String {
        return "DoorBeaconItem(beacons=$beacons, name=$name, restriction=$restriction, doorOpenWithoutBeacon=$doorOpenWithoutBeacon, isCorrespondingBeaconEnabled=$isCorrespondingBeaconEnabled, isDoorEnabled=$isDoorEnabled)"
    }
}
