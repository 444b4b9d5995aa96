/*
 * Caches a price for a band from fromHour to toHour as a Realm record keyed by the server's _id.
 * When an object is saved through Realm's update calls, an object with the same id is replaced
 * rather than duplicated.
 */
package com.garlero.riseliving.models.resident.reservations

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.io.Serializable

open class RangePriceResponse: RealmObject(), Serializable {

    @SerializedName("_id")
    @Expose
    @PrimaryKey
    var id: String? = null

    @SerializedName("price")
    @Expose
    var price: Double? = null

    @SerializedName("tohour")
    @Expose
    var toHour: Int? = null

    @SerializedName("fromhour")
    @Expose
    var fromHour: Int? = null

    @SerializedName("is_hidden")
    @Expose
    var isHidden: Boolean = false
}
