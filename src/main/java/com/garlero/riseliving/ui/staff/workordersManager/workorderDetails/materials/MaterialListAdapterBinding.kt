/*
 * Data-binding adapters that fill material row TextViews from a Material. One builds an "assigned
 * <date> by <name>" line, one builds a "quantity x $unit cost" line, and one builds a "$total
 * cost" line. Each reads its localized words and currency sign from string resources, and the cost
 * values go through MathUtil.roundAndShowDouble with two decimals and the same grouping pattern.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials

import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.workorders.Material
import com.garlero.riseliving.ui.util.MathUtil

@BindingAdapter("materialItemAssigned")
fun bindMaterialAssignedBy(view: TextView, materialItem: Material?) {
    val assigned = view.context.resources.getString(R.string.common_assigned)
    val dateAssigned = materialItem?.getMaterialDateTime(materialItem.created, "MM/dd/yyyy")
    val by = view.context.resources.getString(R.string.common_by)
    val nameAssigned = materialItem?.addedByUser?.userDisplayName
    // When materialItem is null, both interpolated values are null and Kotlin renders them as the
    // literal text "null". The two cost adapters below instead leave the view untouched on null.
    view.text = "$assigned $dateAssigned $by $nameAssigned"
}

@BindingAdapter("materialItemQuantityUnitCost")
fun bindMaterialQuantityUnitCost(view: TextView, materialItem: Material?) {
    materialItem?.let {
        val unitCostMaterial = it.unitCost
        val quantityMaterial = it.quantity
        val dollar = view.context.resources.getString(R.string.common_currency_dollar)
        val unitCost = MathUtil.roundAndShowDouble(it.unitCost.toDouble(), 2, "###,###,##0.00")
        view.text = "$quantityMaterial x $dollar$unitCost"
    }
}

@BindingAdapter("materialItemTotalCost")
fun bindMaterialTotalCost(view: TextView, materialItem: Material?) {
    materialItem?.let {
        val totalCostMaterial = it.totalCost
        val dollar = view.context.resources.getString(R.string.common_currency_dollar)
        val totalCost = MathUtil.roundAndShowDouble(totalCostMaterial, 2, "###,###,##0.00")
        view.text = "$dollar$totalCost"
    }
}
