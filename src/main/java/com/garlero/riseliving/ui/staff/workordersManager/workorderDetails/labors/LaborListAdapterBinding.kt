/*
 * Data-binding adapters that fill a labor row's text: who added it and when, the hourly rate times
 * the time worked, and the total cost. Each is reached from its own layout attribute, and the rate
 * and cost adapters write to the view only when the fields they need are present.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors

import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.workorders.Labor
import com.garlero.riseliving.ui.util.MathUtil.Companion.roundAndShowDouble
import com.garlero.riseliving.utils.TimeUtil.getHoursMinutesFromMinutes

import kotlin.math.roundToInt

//region Bind assigned by date and user display name
@BindingAdapter("laborItemAssigned")
fun bindLaborAssignedBy(view: TextView, laborItem: Labor?) {
    view.text = view.context.resources.getString(R.string.common_assigned) + " " +
            "${laborItem?.getLaborDateTime(laborItem.created, "MM/dd/yyyy")}" + " " +
            view.context.resources.getString(R.string.common_by) + " " +
            laborItem?.addedByUser?.userDisplayName
}
//endregion

//region Bind Rate and Hours in List Item
@BindingAdapter("laborItemRateAndTime")
fun bindLaborRateAndTime(view: TextView, laborItem: Labor?) {
    // Both rate and hours must be set, or the text is left unchanged.
    if (laborItem?.rate != null && laborItem.hours != null) {
        // Hours are stored as a fraction and turned into whole minutes for display, so 1.5 hours
        // becomes 90, which getHoursMinutesFromMinutes then renders.
        view.text = view.context.resources.getString(R.string.common_currency_dollar) +
                roundAndShowDouble(laborItem.rate!!, 2, "###,###,##0.00") + "/" +
                view.context.resources.getString(R.string.common_hours) + " x " +
                getHoursMinutesFromMinutes(view.context, (laborItem.hours!! * 60).roundToInt())
    }
}
//endregion

//region Bind Total Cost for Labor item in List Item
@BindingAdapter("laborItemTotalCost")
fun bindLaborTotalCost(view: TextView, laborItem: Labor?) {
    // Uses the same dollar prefix and the same two-decimal pattern as the rate, so both amounts
    // read alike.
    if (laborItem?.totalCost != null) {
        view.text = view.context.resources.getString(R.string.common_currency_dollar) +
                roundAndShowDouble(laborItem.totalCost!!, 2, "###,###,##0.00")
    }
}
//endregion
