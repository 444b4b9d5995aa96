package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * Makes a card (source type "card") or a bank account ("bank_account") the default payment source.
 */
class DefaultPaymentCardRequest {
    @SerializedName("source_id")
    var sourceId: String? = null

    @SerializedName("source_type")
    var sourceType: String? = null
}
