package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * A page of the resident's ledger, newest first.
 */
class GetLedgerResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var data: List<LedgerEntry>? = null
}
