package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * The fees a payment of an amount by a card or a bank account costs.
 */
class GetProcessingFeeResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("processing_fee")
    var processingFee: Double? = null

    @SerializedName("admin_fee")
    var adminFee: Double? = null

    @SerializedName("gateway_fee")
    var gatewayFee: Double? = null

    @SerializedName("property_fee")
    var propertyFee: Double? = null

    @SerializedName("message")
    var message: String? = null
}
