package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A concierge booking's cost without and with the payment processing fees.
 */
class CalculateCostWithAmountFeesResponse {

    @Expose
    @SerializedName("amount_without_fees")
    var amountWithoutFees: Double? = null

    @Expose
    @SerializedName("amount_with_processing_fees")
    var amountWithProcessingFees: Double? = null
}
