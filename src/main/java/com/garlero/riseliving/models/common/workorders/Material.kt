/*
 * Describes one material entry on a work order, read from API JSON through Gson and stored by
 * Realm under its `_id` primary key. It carries unit and total cost, basic and markup tax
 * percentages, quantity, billing flag and who added it. A helper reformats a timestamp string for
 * display.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.workorders.category.Materials
import com.garlero.riseliving.utils.TimeUtil
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.io.Serializable

/**
 * Kotlin classes are final by default, and Realm needs model classes to be open. Serializable lets
 * an instance pass through Java serialization.
 */
open class Material : RealmObject(), Serializable {

    @SerializedName("basic_tax_percentage")
    @Expose
    var basicTaxPercentage: Float = 0F

    @SerializedName("material_id")
    @Expose
    var materialId: String? = null

    @SerializedName("material")
    @Expose
    var material: Materials? = null

    @SerializedName("is_billable")
    @Expose
    var isBillable: Boolean? = false

    /**
     * Realm keys rows by this value, so two materials with the same id cannot both be stored.
     */
    @SerializedName("_id")
    @Expose
    @PrimaryKey
    var id: String? = null

    @SerializedName("total_cost")
    @Expose
    var totalCost: Float = 0F

    @SerializedName("unit_cost")
    @Expose
    var unitCost: Float = 0F

    @SerializedName("added_by_user")
    @Expose
    var addedByUser: AddedBy? = null

    /**
     * Unlike the cost fields, quantity is nullable and starts as null, so callers must handle a
     * missing quantity.
     */
    @SerializedName("quantity")
    @Expose
    var quantity: Float? = null

    @SerializedName("added_by")
    @Expose
    var addedBy: String? = null

    @SerializedName("markup_tax_percentage")
    @Expose
    var markupTaxPercentage: Float = 0F

    @SerializedName("created")
    @Expose
    var created: String? = null

    // Converts an API timestamp into the given display format; null stays null
    fun getMaterialDateTime(date: String?, format: String): String? {
        var monthDate: String? = null
        date?.let {
            // The input must match the fixed pattern, with three fractional digits and a literal
            // trailing Z. The `created` field is not read here, so callers pass the string in
            // themselves.
            monthDate = TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", format, it)
        }
        return monthDate
    }
}
