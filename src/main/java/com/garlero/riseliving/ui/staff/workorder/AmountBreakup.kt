/*
 * Holds a work order's cost figures as a Realm-stored object filled from JSON; a field stays null
 * when its key is absent.
 */
package com.garlero.riseliving.ui.staff.workorder

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class AmountBreakup : RealmObject() {
    @SerializedName("markup_cost") var markupCost: Double? = null
    @SerializedName("sales_tax") var salesTax: Double? = null
    var subtotal: Double? = null
    var labor: WorkOrderLabor? = null
    var material: WorkOrderMaterial? = null
    var total: Double? = null
}
