/*
 * Gson reads the reply's "data" object into the nested ReservationData. Its dates and times stay
 * as the server's strings, and its amenity reuses the resident Amenity model.
 */
package com.garlero.riseliving.models.staff.details

import com.garlero.riseliving.models.resident.reservations.Amenity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A reservation's details.
 */
class ReservationsDetailsResponse {

    @Expose
    @SerializedName("data")
    var data: ReservationData? = null

    class ReservationData {

        @Expose
        @SerializedName("_id")
        var id: String? = null

        @Expose
        @SerializedName("amount_due")
        var amountDue: Double? = null

        @Expose
        @SerializedName("created")
        var created: String? = null

        @Expose
        @SerializedName("timefrom")
        var timefrom: String? = null

        @Expose
        @SerializedName("timeto")
        var timeto: String? = null

        @Expose
        @SerializedName("amenity")
        var amenity: Amenity? = null

        /**
         * Typed as List<Any>, so Gson builds each element from the JSON itself: objects as maps,
         * numbers as Double and text as String.
         */
        @Expose
        @SerializedName("reservation_timings")
        var reservationTimingsList: List<Any>? = null
    }
}
