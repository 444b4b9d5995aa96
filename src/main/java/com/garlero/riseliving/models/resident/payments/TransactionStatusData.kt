package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * A payment's status as the gateway reports it, with the colour to show it in.
 */
class TransactionStatusData {
    @SerializedName("status")
    var status: String? = null

    @SerializedName("colour_code")
    var colourCode: String? = null
}
