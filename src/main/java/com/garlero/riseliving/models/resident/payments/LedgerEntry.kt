package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * A line of the resident's ledger: a charge or a payment, and the balance after it.
 */
class LedgerEntry {
    @SerializedName("date")
    var date: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("charge")
    var charge: Double? = null

    @SerializedName("payment")
    var payment: Double? = null

    @SerializedName("balance")
    var balance: Double? = null
}
