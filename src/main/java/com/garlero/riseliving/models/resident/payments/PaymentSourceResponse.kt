package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * The gateways the property takes payments through: 0 none, 1 Stripe, 2 Dwolla (bank accounts), 3 Adyen (cards).
 */
class PaymentSourceResponse {
    @SerializedName("error_message")
    var errorMessage: String? = null

    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("ach_payment_source")
        var achPaymentSource: Int? = null

        @SerializedName("card_payment_source")
        var cardPaymentSource: Int? = null
    }
}
