package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.SerializedName

/**
 * An amenity that can be reserved, as the reservation screens pass it on.
 */
class AvailableReservationsItem {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("amenity_display_name")
    var amenityDisplayName: String? = null
}
