package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * The property's fee rates, in percent of the amount.
 */
class PaymentsPropertySettings {
    @SerializedName("admin_commission_rate_percentage")
    var adminCommissionRatePercentage: Double? = null

    @SerializedName("property_fee_percentage")
    var propertyFeePercentage: Double? = null
}
