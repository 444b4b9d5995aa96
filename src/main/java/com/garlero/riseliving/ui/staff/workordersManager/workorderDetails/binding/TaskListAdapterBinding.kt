/*
 * Data-binding adapters for task list rows, reached from layouts through the taskItem and priority
 * attributes. One builds an "assigned date by user" line from a ResultTasks item. The other turns
 * a numeric priority into a label and a text colour.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.binding

import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.tasks.ResultTasks

//region Bind Task's assigned by date and user display name
@BindingAdapter("taskItem")
fun bindTaskAssignedBy(view: TextView, taskItem: ResultTasks?) {
    // Localized pieces are joined with single spaces, and the date comes from the item's own
    // getTaskDateTime applied to its created value with the MM/dd/yyyy pattern.
    view.text = view.context.resources.getString(R.string.common_assigned) + " " +
            "${taskItem?.getTaskDateTime(taskItem.created, "MM/dd/yyyy")}" + " " +
            view.context.resources.getString(R.string.common_by) + " " +
            taskItem?.assignedByUser?.userDisplayName
}
//endregion

//region Bind Task's priority in list item
@BindingAdapter("priority")
fun bindTaskPriority(view: TextView, priority: Int?) {

    // Only 1, 2 and 3 are mapped, so any other value, including null, leaves the view's text and
    // colour as they were.
    when (priority) {
        1 -> {
            view.text = view.context?.resources?.getString(R.string.common_temp_high)
            view.context?.let { ContextCompat.getColor(it, R.color.red) }?.let {
                view.setTextColor(it)
            }
        }
        2 -> {
            view.text = view.context?.resources?.getString(R.string.common_temp_low)
            view.context?.let { ContextCompat.getColor(it, R.color.green) }?.let {
                view.setTextColor(it)
            }
        }
        3 -> {
            view.text = view.context?.resources?.getString(R.string.common_pm)
            view.context?.let { ContextCompat.getColor(it, R.color.grey) }?.let {
                view.setTextColor(it)
            }
        }
    }
}
//endregion
