/*
 * Request body that Gson serializes from a labor entry's hours, rate, rate ID, name, notes, costs,
 * tax amounts and tax percentages. Nullable fields stay out of the output until a caller assigns
 * them, under Gson's default null handling. The @Expose markers only matter when the Gson instance
 * excludes fields that lack them.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddLaborRequest {

    @SerializedName("basic_tax_amount")
    @Expose
    var basicTaxAmount: Float? = null

    @SerializedName("basic_tax_percentage")
    @Expose
    var basicTaxPercentage: Float? = null

    @SerializedName("hours")
    @Expose
    var hours: Float? = null

    @SerializedName("is_billable")
    @Expose
    var isBillable: Boolean? = null

    /**
     * Unlike the nullable fields, this one is always serialized, as false by default.
     */
    @SerializedName("is_exception_rate")
    @Expose
    var isExceptionRate = false

    @SerializedName("labor_cost")
    @Expose
    var laborCost: Float? = null

    @SerializedName("labor_rate_id")
    @Expose
    var laborRateId: String? = null

    @SerializedName("markup_tax_amount")
    @Expose
    var markupTaxAmount: Float? = null

    @SerializedName("markup_tax_percentage")
    @Expose
    var markupTaxPercentage: Float? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("notes")
    @Expose
    var notes: String? = null

    @SerializedName("rate")
    @Expose
    var rate: Float? = null

    @SerializedName("total_cost")
    @Expose
    var totalCost: Float? = null
}
