package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A concierge order of the user: a vendor's service, its amount and status.
 */
class OrderHistoryItem {

    @Expose
    @SerializedName("service_name")
    var serviceName: String? = null

    @Expose
    @SerializedName("vendor_name")
    var vendorName: String? = null

    @Expose
    @SerializedName("amount")
    var amount: Double? = null

    @Expose
    @SerializedName("status")
    var status: String? = null
}
