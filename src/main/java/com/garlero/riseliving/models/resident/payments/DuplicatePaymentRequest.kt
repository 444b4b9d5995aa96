package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * Asks whether a payment of this amount was made a short while ago.
 */
class DuplicatePaymentRequest {
    @SerializedName("property_id")
    var propertyId: String? = null

    @SerializedName("charge_amount")
    var chargeAmount: Double? = null
}
