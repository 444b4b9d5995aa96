/*
 * One material from the catalogue, read by Gson, storable in Realm, and Serializable so it can be
 * written with Java serialization.
 */
package com.garlero.riseliving.models.common.workorders.category

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

import java.io.Serializable

/** A material of the property's material catalogue, with its price, tax and markup. */
open class Materials : RealmObject(), Serializable {

    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("name")
    var name: String = ""

    @Expose
    @SerializedName("material_category_id")
    var materialCategoryId: String? = null

    /**
     * unitCost and tax default to 0, so a missing key means zero; markupRate and the two flags
     * stay null instead, so their absence can be told apart.
     */
    @Expose
    @SerializedName("unit_cost")
    var unitCost: Float = 0F

    @Expose
    @SerializedName("tax")
    var tax: Float = 0F

    @Expose
    @SerializedName("markup_rate")
    var markupRate: Float? = null

    @Expose
    @SerializedName("is_markup_rate")
    var isMarkupRate: Boolean? = null

    @Expose
    @SerializedName("is_taxable")
    var isTaxable: Boolean? = null
}
