package com.garlero.riseliving.models.resident.common

import com.garlero.riseliving.ui.resident.reservations.questions.model.CustomQuestion
import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * An amenity that can be booked: its disclaimer (text or PDF), the questions asked when booking and its price
 * (a paid amenity is booked through payment).
 */
open class AvailableReservationsItem : RealmObject() {
    @PrimaryKey
    @SerializedName(value = "id", alternate = ["_id"])
    var id: String? = null

    @SerializedName("amenity_display_name")
    var amenityDisplayName: String? = null

    @SerializedName("disclaimer")
    var disclaimer: String? = null

    @SerializedName("disclaimer_pdf_path")
    var disclaimerPdfPath: String? = null

    @SerializedName("price")
    var price: Double? = null

    @SerializedName("custom_booking_questions")
    var customBookingQuestions: RealmList<CustomQuestion>? = null
}
