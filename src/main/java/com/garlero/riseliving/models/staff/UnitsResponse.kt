/*
 * Wraps the "results" array of units; Gson leaves result null when the key is absent.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The units of a property.
 */
class UnitsResponse {

    @SerializedName("results")
    @Expose
    var result: ArrayList<UnitModel>? = null
}
