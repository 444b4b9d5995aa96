/*
 * Realm-persisted, Serializable model of a labor record as Gson reads it from JSON. It nests the
 * adding user and a LaborRateId alongside the plain laborRateId string. The class is open because
 * Realm subclasses its models. getLaborDateTime does not read this object's fields, so callers
 * pass in a timestamp such as created.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.utils.TimeUtil

import io.realm.RealmObject

import java.io.Serializable

open class Labor : RealmObject(), Serializable {

    @Expose
    @SerializedName("added_by")
    var addedBy: String? = null

    @Expose
    @SerializedName("added_by_user")
    var addedByUser: AddedBy? = null

    @Expose
    @SerializedName("basic_tax_amount")
    var basicTaxAmount: Float? = null

    @Expose
    @SerializedName("basic_tax_percentage")
    var basicTaxPercentage: Float? = null

    @Expose
    @SerializedName("created")
    var created: String? = null

    @Expose
    @SerializedName("hours")
    var hours: Float? = null

    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("import_export_to_yardi")
    var importExportToYardi: Boolean? = null

    /**
     * Non-nullable with a false default, so a missing is_billable key reads as false instead of
     * null.
     */
    @Expose
    @SerializedName("is_billable")
    var isBillable: Boolean = false

    @Expose
    @SerializedName("is_yardi_type")
    var isYardiType: Boolean? = null

    @Expose
    @SerializedName("labor_cost")
    var laborCost: Float? = null

    @Expose
    @SerializedName("labor_rate")
    var laborRate: LaborRateId? = null

    @Expose
    @SerializedName("labor_rate_id")
    var laborRateId: String? = null

    @Expose
    @SerializedName("markup_tax_amount")
    var markupTaxAmount: Float? = null

    @Expose
    @SerializedName("markup_tax_percentage")
    var markupTaxPercentage: Float? = null

    @Expose
    @SerializedName("notes")
    var notes: String? = null

    @Expose
    @SerializedName("rate")
    var rate: Float? = null

    @Expose
    @SerializedName("total_cost")
    var totalCost: Float? = null

    /**
     * Returns null for a null date; otherwise the source pattern below, the requested output
     * format and the date are all handed to TimeUtil.
     */
    fun getLaborDateTime(date: String?, format: String): String? {
        if (date == null)
            return null
        // The Z is quoted, so it is matched as a literal letter and not parsed as a zone offset.
        val fromFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        return TimeUtil.convertFormatToFormatWithTimezone(fromFormat, format, date)
    }
}
