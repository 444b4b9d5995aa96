package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The amounts and the note of a work order's payment report or closure. */
class WorkorderEmergencyUpdateCloseRequest {

    @Expose
    @SerializedName("amount_due")
    var amountDue: String? = null

    @Expose
    @SerializedName("amount_paid")
    var amountPaid: String? = null

    @Expose
    @SerializedName("closure_note")
    var closureNote: String? = null

    @Expose
    @SerializedName("closure_type")
    var closureType: String? = null
}
