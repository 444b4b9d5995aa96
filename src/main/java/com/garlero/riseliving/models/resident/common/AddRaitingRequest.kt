package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A resident's star rating (1-5) of a service such as a work order. */
class AddRaitingRequest {

    @Expose
    @SerializedName("rating")
    var rating: Int? = null

    @Expose
    @SerializedName("service_id")
    var serviceId: String? = null
}
