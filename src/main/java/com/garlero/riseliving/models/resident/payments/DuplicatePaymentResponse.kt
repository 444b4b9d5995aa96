package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * Whether the payment looks like one already made, with the warning to show.
 */
class DuplicatePaymentResponse {
    @SerializedName("is_duplicate_payment")
    var isDuplicatePayment: Boolean = false

    @SerializedName("title")
    var title: String? = null

    @SerializedName("description")
    var description: String? = null
}
