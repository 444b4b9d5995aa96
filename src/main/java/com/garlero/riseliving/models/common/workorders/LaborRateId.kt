/*
 * Realm-persisted, Serializable labor rate that Gson fills from JSON, holding flags for billing,
 * markup and tax, plus the rate and property ID.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

import java.io.Serializable

open class LaborRateId : RealmObject(), Serializable {

    @Expose
    @SerializedName("added_by")
    var addedBy: String? = null

    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("is_billable")
    var isBillable: Boolean? = null

    @Expose
    @SerializedName("is_markup_rate")
    var isMarkupRate: Boolean? = null

    @Expose
    @SerializedName("is_taxable")
    var isTaxable: Boolean? = null

    @Expose
    @SerializedName("labor")
    var labor: String? = null

    @Expose
    @SerializedName("property_id")
    var propertyId: String? = null

    /**
     * Non-nullable, so a missing rate reads as 0.0, not null.
     */
    @Expose
    @SerializedName("rate")
    var rate: Double = 0.0

    /**
     * The property getter already has the JVM name isMarkupRate, so this function gets a different
     * JVM name to avoid a signature clash; from Kotlin it returns the property's value.
     */
    @JvmName("markupRate")
    fun isMarkupRate(): Boolean? = isMarkupRate

    @JvmName("taxable")
    fun isTaxable(): Boolean? = isTaxable
}
