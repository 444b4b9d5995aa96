package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The server's answer to a rating. */
class AddRaitingResponse {

    @Expose
    @SerializedName("msg")
    var msg: String? = null
}
