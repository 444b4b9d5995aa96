/*
 * Stores labor's markup, tax and cost totals, read by Gson from snake_case keys and persisted
 * through Realm.
 */
package com.garlero.riseliving.ui.staff.workorder

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class WorkOrderLabor : RealmObject() {
    @SerializedName("total_markup") var totalMarkup: Double? = null
    @SerializedName("total_tax") var totalTax: Double? = null
    @SerializedName("total_cost") var totalCost: Double? = null
}
