package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * What the resident owes now (the ledger's balance).
 */
class GetLedgerBalanceResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("ledger_balance")
    var ledgerBalance: Float? = null
}
