package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * A payment the resident made: the charge, what was paid with the processing fee, by card or bank account.
 */
class TransactionHistoryItem {
    @SerializedName("source_type")
    var sourceType: String? = null

    @SerializedName("created")
    var created: String? = null

    @SerializedName("notes")
    var notes: String? = null

    @SerializedName("transaction_no")
    var transactionNo: String? = null

    @SerializedName("gateway_error")
    var gatewayError: String? = null

    @SerializedName("total_paid_amount")
    var totalPaidAmount: Double? = null

    @SerializedName("charge_amount")
    var chargeAmount: Double? = null

    @SerializedName("transaction_status")
    var transactionStatusData: TransactionStatusData? = null
}
