package com.garlero.riseliving.models.resident.reservations

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * An item of an amenity that is booked without a calendar (a locker, a cart...): booked until given back, for at most
 * [maxTimeReservation] minutes, shown in minutes or hours as [maxTimeReservationType] says.
 */
open class AmenityNonCalendarItem : RealmObject() {
    @PrimaryKey
    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("image")
    var image: String? = null

    @SerializedName("max_time_reservation_type")
    var maxTimeReservationType: String? = null

    @SerializedName("max_time_reservation")
    var maxTimeReservation: Int? = null

    @SerializedName("is_available")
    var isAvailable: Boolean? = null
}
