package com.garlero.riseliving.models.common.community.marketplace

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * An item a resident offers on the marketplace.
 */
class MarketPlaceItem {

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("price")
    var price: Double? = null
}
