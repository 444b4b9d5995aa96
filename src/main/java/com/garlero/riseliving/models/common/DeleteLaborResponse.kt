package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The work order's amount due after a labor or a material was deleted, and the server's message. */
class DeleteLaborResponse {

    @Expose
    @SerializedName("msg")
    var msg: String = ""

    @Expose
    @SerializedName("data")
    var deleteLaborData: DeleteLaborData? = null

    class DeleteLaborData {

        @Expose
        @SerializedName("amount_due")
        var amountDue: Float? = null
    }
}
