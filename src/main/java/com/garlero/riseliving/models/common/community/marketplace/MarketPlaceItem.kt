package com.garlero.riseliving.models.common.community.marketplace

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * An item a resident offers on the marketplace.
 */
class MarketPlaceItem {

    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("price")
    var price: Double? = null

    @Expose
    @SerializedName("description")
    var description: String? = null

    /** The resident who sells the item. */
    @Expose
    @SerializedName("author")
    var seller: com.garlero.riseliving.models.common.UsersId? = null

    /** The addresses of the item's pictures. */
    @Expose
    @SerializedName("images")
    var images: ArrayList<String>? = null
}
