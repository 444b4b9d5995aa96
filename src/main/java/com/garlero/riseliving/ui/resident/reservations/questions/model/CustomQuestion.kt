package com.garlero.riseliving.ui.resident.reservations.questions.model

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * A question the property asks when an amenity is booked; an inactive one is no longer asked.
 */
open class CustomQuestion : RealmObject() {
    @SerializedName("question")
    var question: String? = null

    @SerializedName("is_active")
    var isActive: Boolean? = null
}
