/*
 * Gson reads each unit's "_id" and "unit_number" into these nullable strings; a missing key leaves
 * null.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A unit of a property.
 */
class UnitModel {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("unit_number")
    @Expose
    var unitNumber: String? = null
}
