/*
 * Gson maps a response holding a "msg" string and a nested "data" object with the payment-accepted
 * flag and the amount due.
 */
package com.garlero.riseliving.ui.resident.rent.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaymentDueAmountResponse {

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var dueAmountData: DueAmountData? = null

    /**
     * Every field is nullable, so a key absent from the JSON stays null.
     */
    class DueAmountData {
        @SerializedName("payment_accepted")
        @Expose
        var paymentAccepted: Boolean? = null

        @SerializedName("amount_due")
        @Expose
        var dueAmount: Double? = null
    }
}
