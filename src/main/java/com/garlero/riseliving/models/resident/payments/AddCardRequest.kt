package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * A card to save with the card gateway (or, for an edit, its new holder and expiry only).
 */
class AddCardRequest {
    @SerializedName("card_holder_name")
    var cardHolderName: String? = null

    @SerializedName("card_number")
    var cardNumber: String? = null

    @SerializedName("exp_month")
    var expMonth: String? = null

    @SerializedName("exp_year")
    var expYear: String? = null

    @SerializedName("cvc")
    var cvc: String? = null

    /** The country of the card's billing address (Adyen cards), as an ISO code. */
    @SerializedName("billing_country")
    var billingCountry: String? = null
}
