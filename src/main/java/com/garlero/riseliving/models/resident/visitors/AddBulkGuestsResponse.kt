package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A bulk list of guests as the server took it: the new guests (valid) and those who already have a pass with the
 * resident, with the server's message (invalid: their pass is changed instead).
 */
class AddBulkGuestsResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("valid")
    @Expose
    var valid: List<Guest>? = null

    @SerializedName("invalid")
    @Expose
    var invalid: List<Guest>? = null
}
