package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * The resident's auto-pay of the rent as the server holds it (no data: never set).
 */
class AutoPaymentResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var data: AutoPayment? = null

    /** Auto-pay on or off, and the payment source it pays from ("credit_debit_card" or "bank_account", its id). */
    class AutoPayment {
        @SerializedName("is_enabled")
        var isEnabled: Boolean = false

        @SerializedName("payment_type")
        var paymentType: String? = null

        @SerializedName("payment_source_id")
        var paymentSourceId: String? = null
    }
}
