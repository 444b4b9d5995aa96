package com.garlero.riseliving.models.staff.units

import com.google.gson.annotations.SerializedName

/**
 * A unit of the property and its resident.
 */
class UnitItem {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("unit_number")
    var unitNumber: String? = null

    @SerializedName("resident_name")
    var residentName: String? = null
}

/** The units of a property. */
class UnitListResponse {
    @SerializedName("results")
    var results: List<UnitItem>? = null
}

/** Books an amenity item for a unit. */
class BookItemRequest(
    @SerializedName("user_id") val userId: String?,
    @SerializedName("unit_number") val unitNumber: String?,
    @SerializedName("units_id") val unitsId: String?
)

/** The booking made: the server's message and the reservation's id. */
class BookItemResponse {
    @SerializedName("message")
    var message: String? = null

    @SerializedName("reservation_id")
    var reservationId: String? = null
}
