/*
 * Realm-stored work order category parsed from JSON and keyed by `_id`. It holds a display name, a
 * status, an optional custom form and its problems, plus flags for deletion, `isRiseCategory` and
 * tax exemptions.
 */
package com.garlero.riseliving.models.common.workorders.addNormalWorkOrder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.workorders.CustomForm
import com.garlero.riseliving.models.common.workorders.WokorderProblem
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class WorkOrderCategory : RealmObject() {

    @SerializedName("text_name")
    @Expose
    var textName: String? = null

    @SerializedName("status")
    @Expose
    var status: Boolean? = null

    @SerializedName("_id")
    @Expose
    @PrimaryKey
    var id: String? = null

    @SerializedName("custom_form")
    @Expose
    var customForm: CustomForm? = null

    @SerializedName("is_rise_category")
    @Expose
    var isRiseCategory: Boolean? = null

    /**
     * A RealmList lets Realm persist the links to many problems. It stays null when the JSON has
     * no problems array.
     */
    @SerializedName("problems")
    @Expose
    var problems: RealmList<WokorderProblem>? = null

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = null

    // Staff work-order detail: the category's tax exemptions for labors and materials
    @SerializedName("sales_tax_exemption")
    @Expose
    var salesTaxExemption: Boolean = false

    /**
     * Both exemption flags are non-null and default to false, so a category whose JSON lacks them
     * reads as not exempt.
     */
    @SerializedName("markup_tax_exemption")
    @Expose
    var markupTaxExemption: Boolean = false
}
