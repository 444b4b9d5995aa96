package com.garlero.riseliving.models.resident.valet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A resident's request to have the valet bring a car.
 */
class ValetRequest {

    @Expose
    @SerializedName("vehicle")
    var vehicle: String? = null

    @Expose
    @SerializedName("status")
    var status: String? = null
}
