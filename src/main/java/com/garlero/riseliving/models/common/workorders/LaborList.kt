/*
 * One labor rate from the catalogue, read by Gson. The markup and taxable flags sit in private
 * fields that are read only through isMarkupRate and isTaxable, which return null when the server
 * left them out.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A labor rate of the property's catalogue: its name, hourly rate, tax and markup percentages. */
class LaborList {

    @Expose
    @SerializedName("_id")
    var id: String? = null

    /**
     * Defaults to empty text, so a missing labor name is never null.
     */
    @Expose
    @SerializedName("labor")
    var labor: String = ""

    @Expose
    @SerializedName("rate")
    var rate: Float? = null

    @Expose
    @SerializedName("tax")
    var tax: Float? = null

    @Expose
    @SerializedName("markup_rate")
    var markUpRate: Float? = null

    @Expose
    @SerializedName("is_markup_rate")
    private var markupRateApplies: Boolean? = null

    @Expose
    @SerializedName("is_taxable")
    private var taxable: Boolean? = null

    fun isMarkupRate(): Boolean? = markupRateApplies

    fun isTaxable(): Boolean? = taxable
}
