package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * A payment: the charge, the amount paid with its fees, and the card or bank account it is paid with.
 */
class MakePaymentRequest {
    @SerializedName("charge_amount")
    var chargeAmount: Double? = null

    @SerializedName("amount_to_pay")
    var amountToPay: Double? = null

    @SerializedName("payment_type")
    var paymentType: String? = null

    @SerializedName("selected_card_id")
    var selectedCardId: String? = null

    @SerializedName("selected_bank_id")
    var selectedBankId: String? = null

    @SerializedName("property_id")
    var propertyId: String? = null

    @SerializedName("charge_id")
    var chargeId: String? = null
}
