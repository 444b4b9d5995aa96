/*
 * Carries the fields sent when the device reports a nearby beacon: the user, property, time zone
 * and token, the beacon's uuid, major and minor, and an integer inside-region flag. apiVersion
 * defaults to "2.0", and every other field starts as null.
 */
package com.garlero.riseliving.models.resident.iBeacon

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddNearIBeaconRequest {

    @Expose
    @SerializedName("user_id")
    var userId: String? = null

    @Expose
    @SerializedName("property_id")
    var propertyId: String? =null

    @Expose
    @SerializedName("api_version")
    var apiVersion: String? = "2.0"

    @Expose
    @SerializedName("timezone")
    var timezone: String?=null

    @Expose
    @SerializedName("token")
    var token: String? = null

    @Expose
    @SerializedName("uuid")
    var uuid:String? = null

    @Expose
    @SerializedName("major")
    var major: Int? = null

    @Expose
    @SerializedName("minor")
    var minor: Int? = null

    @Expose
    @SerializedName("is_inside_region")
    var is_inside_region: Int? = null

    /**
     * Leaves out token and apiVersion, so log output shows neither of them.
     */
    override fun toString(): String {
        return "AddNearIBeaconRequest(userId=$userId, propertyId=$propertyId, timezone=$timezone, uuid=$uuid, major=$major, minor=$minor, is_inside_region=$is_inside_region)"
    }
}
