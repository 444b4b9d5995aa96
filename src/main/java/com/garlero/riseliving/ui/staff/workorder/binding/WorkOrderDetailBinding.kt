/*
 * Data binding adapters that turn WorkOrderItemData fields and integer status codes into text,
 * colour and visibility on work order detail views. Each top-level function is registered under
 * one or two layout attributes by @BindingAdapter. The data binding library calls it with the
 * target view and the bound value whenever that value changes, so the functions share no state and
 * need no call order. Most adapters write to the view only when their inputs are present and
 * otherwise leave whatever it already shows. Four date adapters share one shape: a formatted date,
 * the "by" string, then a bold display name.
 */
package com.garlero.riseliving.ui.staff.workorder.binding

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.ui.util.MathUtil

/**
 * Prefixes the currency string resource to the amount, which MathUtil.roundAndShowDouble rounds to
 * 2 places. The pattern "###,###,##0.00" is DecimalFormat syntax, so 1234.5 is meant to read as
 * 1,234.50 after the prefix.
 */
@BindingAdapter("amountPaid")
fun bindAmountPaidText(view: TextView, amountPaidValue: Float) {
    view.text = "${view.context.resources.getString(R.string.common_currency_dollar)}${MathUtil.roundAndShowDouble(
        amountPaidValue, 2, "###,###,##0.00")}"
}

/**
 * Shows "category : equipment" when both names are non-empty, for example "HVAC : Boiler". It
 * shows the category alone when only the category is set. When the category name is null or empty,
 * neither branch runs and the text is left unchanged, even if an equipment name exists.
 */
@BindingAdapter("workOrderItemEquipment")
fun bindWorkOrderEquipment(view: TextView, workOrderItem: WorkOrderItemData?) {
    if (!workOrderItem?.equipmentCategory?.name.isNullOrEmpty()
        && !workOrderItem?.equipment?.name.isNullOrEmpty()
    ) {
        view.text =
            "${workOrderItem?.equipmentCategory?.name} : ${workOrderItem?.equipment?.name}"
    } else if (!workOrderItem?.equipmentCategory?.name.isNullOrEmpty()
        && workOrderItem?.equipment?.name.isNullOrEmpty()
    ) {
        view.text = workOrderItem?.equipmentCategory?.name.toString()
    }
}

/**
 * Builds a slash-separated location path from the property name, unit number, suite name and
 * location string.
 */
@BindingAdapter("workOrderItem")
fun bindWorkOrderPropertyUnitLocation(view: TextView, workOrderItem: WorkOrderItemData?) {
    val property = workOrderItem?.propertyData
    val unit = workOrderItem?.unit
    val suite = workOrderItem?.suite
    val location = workOrderItem?.location

    // Joins whichever of property, unit, suite and location are present with "/"
    view.text =
        when {
            // Branches are tested top to bottom and the first match wins. For example, property
            // "Tower", unit "12", no suite and location "Roof" fails the first three checks and
            // matches the fourth, giving "Tower/12/Roof". Combinations not listed fall to the else
            // branch. That branch keeps only the non-null parts, drops an empty location and joins
            // the rest with "/". So a unit "12" with nothing else yields "12", and all-null input
            // yields an empty string.
            property != null && unit != null && suite != null && !location.isNullOrEmpty() ->
                "${property.name}/${unit.unitNumber}/${suite.name}/$location"

            property == null && unit != null && suite != null && !location.isNullOrEmpty() ->
                "${unit.unitNumber}/${suite.name}/$location"

            property != null && unit == null && suite != null && !location.isNullOrEmpty() ->
                "${property.name}/${suite.name}/$location"

            property != null && unit != null && suite == null && !location.isNullOrEmpty() ->
                "${property.name}/${unit.unitNumber}/$location"

            property != null && unit != null && suite != null && location.isNullOrEmpty() ->
                "${property.name}/${unit.unitNumber}/${suite.name}"

            property == null && unit == null && suite != null && !location.isNullOrEmpty() ->
                "${suite.name}/$location"

            property == null && unit != null && suite == null && location != null -> "${unit.unitNumber}/$location"

            property == null && unit != null && suite != null && location.isNullOrEmpty() ->
                "${unit.unitNumber}/${suite.name}"

            property != null && unit != null && suite != null && location.isNullOrEmpty() ->
                "${unit.unitNumber}/${suite.name}"

            property != null && unit != null && suite == null && location.isNullOrEmpty() ->
                "${property.name}/${unit.unitNumber}"

            // Property alone shows just its name. A property with only a suite reaches the else
            // branch instead.
            property != null && unit == null && suite == null && location.isNullOrEmpty() -> property.name

            else -> listOfNotNull(property?.name, unit?.unitNumber, suite?.name, location?.takeIf { it.isNotEmpty() }).joinToString("/")
        }
}

/**
 * Maps the work order status code to a label and colour. Codes 0, 2 and 5 use yellow, 3 uses green
 * and 4 uses greenTheme. Code 1, and any other unlisted value, falls to else and shows the generic
 * pending label in yellow.
 */
@BindingAdapter("workOrderStatus")
fun bindWorkOrderStatusText(view: TextView, workOrderStatus: Int) {
    when (workOrderStatus) {
        0 -> {
            view.text = view.context.resources.getString(R.string.common_approval_pending)
            view.setTextColor(ContextCompat.getColor(view.context, R.color.yellow))
        }

        2 -> {
            view.text = view.context.resources.getString(R.string.common_in_progress)
            view.setTextColor(ContextCompat.getColor(view.context, R.color.yellow))
        }

        3 -> {
            view.text = view.context.resources.getString(R.string.common_closed)
            view.setTextColor(ContextCompat.getColor(view.context, R.color.green))
        }

        4 -> {
            view.text = view.context.resources.getString(R.string.common_completed)
            view.setTextColor(ContextCompat.getColor(view.context, R.color.greenTheme))
        }

        5 -> {
            view.text = view.context.resources.getString(R.string.workorder_pending_tenant_approval)
            view.setTextColor(ContextCompat.getColor(view.context, R.color.yellow))
        }

        else -> {
            view.text = view.context.resources.getString(R.string.common_pending)
            view.setTextColor(ContextCompat.getColor(view.context, R.color.yellow))
        }
    }
}

/**
 * Approval codes 1, 2 and 3 map to pending/yellow, approved/green and declined/red. Any other
 * value leaves both the text and the colour as they were.
 */
@BindingAdapter("workOrderApprovalStatus")
fun bindWorkOrderApprovalStatusText(view: TextView, workOrderApprovalStatus: Int) {
    when (workOrderApprovalStatus) {
        1 -> {
            view.text = view.context.resources.getString(R.string.common_pending)
            view.setTextColor(ContextCompat.getColor(view.context, R.color.yellow))
        }

        2 -> {
            view.text = view.context.resources.getString(R.string.common_approved)
            view.setTextColor(ContextCompat.getColor(view.context, R.color.green))
        }

        3 -> {
            view.text = view.context.resources.getString(R.string.common_declined)
            view.setTextColor(ContextCompat.getColor(view.context, R.color.red))
        }
    }
}

/**
 * Because both attributes are named, the library applies this adapter to a button only when the
 * layout binds both of them.
 */
@BindingAdapter("workOrderApprovalStatus", "isApproveWorkOrderEnable")
fun bindWorkOrderApproveDeclineVisibility(
    view: AppCompatButton,
    workOrderApprovalStatus: Int,
    isApproveWorkOrderEnable: Boolean?
) {
    // The button is shown only for approval code 1 with the flag exactly true. A null or false
    // flag hides it. Codes other than 1, 2 or 3 leave visibility unchanged.
    when (workOrderApprovalStatus) {
        1 -> {
            if (isApproveWorkOrderEnable == true) view.visible() else view.gone()
        }

        2 -> {
            view.gone()
        }

        3 -> {
            view.gone()
        }
    }
}

/**
 * Writes "<close date> <by string> <closer name>" with the name in bold. It requires a non-empty
 * serviceCloseDate and a non-null closedBy. Otherwise the text is not touched.
 */
@BindingAdapter("workOrderClosed")
fun bindWorkOrderClosedDateText(view: TextView, workOrderItem: WorkOrderItemData?) {
    if (workOrderItem != null && !workOrderItem.serviceCloseDate.isNullOrEmpty() && workOrderItem.closedBy != null) {
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(
            "${
                workOrderItem.getDateInDDMMYYYYFormat(
                    view.context,
                    workOrderItem.serviceCloseDate
                )
            } ${view.context.resources.getString(R.string.common_by)} "
        )
        val boldSpan = StyleSpan(Typeface.BOLD)
        // The start index is taken after the date and "by " text are appended, so the span covers
        // only the name appended next.
        val startIndex = spannableStringBuilder.length
        spannableStringBuilder.append(workOrderItem.closedBy?.userDisplayName.toString())
        val endIndex = spannableStringBuilder.length
        // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the span's start become bold, while text
        // added after the name does not.
        spannableStringBuilder.setSpan(
            boldSpan,
            startIndex,
            endIndex,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        view.text = spannableStringBuilder
    }
}

/**
 * The user and group checks are independent. When both have non-empty ids, the group assignment
 * runs second and overwrites the user name.
 */
@BindingAdapter("workOrderAssignedTo")
fun bindWorkOrderAssignedToText(view: TextView, workOrderItem: WorkOrderItemData?) {
    if (workOrderItem?.assignedUser?.let { !it.id.isNullOrEmpty() } == true) {
        view.text = workOrderItem.assignedUser?.userDisplayName
    }
    // The group indicator string is appended directly after the group name with no separator, so
    // any spacing must come from the resource itself.
    if (workOrderItem?.assignedGroup?.let { !it.id.isNullOrEmpty() } == true) {
        val groupName = workOrderItem.assignedGroup?.name
        val bracketedGroupName = "${groupName}${view.context?.resources?.getString(R.string.common_group_indicator)}"
        view.text = bracketedGroupName
    }
}

/**
 * Applies only to resident-facing orders. It shows the first entry of notifyUsers. A null or empty
 * list, or a non-resident order, leaves the text unchanged.
 */
@BindingAdapter("workOrderResidentName")
fun bindWorkOrderResidentName(view: TextView, workOrderItem: WorkOrderItemData?) {
    if (workOrderItem?.residentFacing == true) {
        workOrderItem.notifyUsers?.firstOrNull()?.let {
            view.text = it.userDisplayName
        }
    }
}

@BindingAdapter("workOrderReopened")
fun bindWorkOrderReopenDateText(view: TextView, workOrderItem: WorkOrderItemData?) {
    // Same shape as the closed-date adapter, using reOpenedDate and reOpenedBy.
    if (workOrderItem != null && !workOrderItem.reOpenedDate.isNullOrEmpty() && workOrderItem.reOpenedBy != null) {
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(
            "${
                workOrderItem.getDateInDDMMYYYYFormat(
                    view.context,
                    workOrderItem.reOpenedDate
                )
            } ${view.context.resources.getString(R.string.common_by)} "
        )
        val boldSpan = StyleSpan(Typeface.BOLD)
        val startIndex = spannableStringBuilder.length
        spannableStringBuilder.append(workOrderItem.reOpenedBy?.userDisplayName.toString())
        val endIndex = spannableStringBuilder.length
        spannableStringBuilder.setSpan(
            boldSpan,
            startIndex,
            endIndex,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        view.text = spannableStringBuilder
    }
}

@BindingAdapter("workOrderStarted")
fun bindWorkOrderStartedDateText(view: TextView, workOrderItem: WorkOrderItemData?) {
    // Same shape as the closed-date adapter, using startedDate and startedBy.
    if (workOrderItem != null && !workOrderItem.startedDate.isNullOrEmpty() && workOrderItem.startedBy != null) {
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(
            "${
                workOrderItem.getDateInDDMMYYYYFormat(
                    view.context,
                    workOrderItem.startedDate
                )
            } ${view.context.resources.getString(R.string.common_by)} "
        )
        val boldSpan = StyleSpan(Typeface.BOLD)
        val startIndex = spannableStringBuilder.length
        spannableStringBuilder.append(workOrderItem.startedBy?.userDisplayName.toString())
        val endIndex = spannableStringBuilder.length
        spannableStringBuilder.setSpan(
            boldSpan,
            startIndex,
            endIndex,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        view.text = spannableStringBuilder
    }
}

/**
 * Shows only the created date, in "MMM d, yyyy" form such as "Mar 5, 2024", with no author.
 */
@BindingAdapter("workOrderCreated")
fun bindWorkOrderCreatedDateText(view: TextView, workOrderItem: WorkOrderItemData?) {
    if (workOrderItem != null && !workOrderItem.created.isNullOrEmpty()) {
        view.text = workOrderItem.getWorkOrderDateTime(workOrderItem.created, "MMM d, yyyy")
    }
}

@BindingAdapter("workOrderSubmitted")
fun bindWorkOrderSubmittedDateText(view: TextView, workOrderItem: WorkOrderItemData?) {
    // Uses the created timestamp with the author as the bold name, so it needs both to be present.
    if (workOrderItem != null && !workOrderItem.created.isNullOrEmpty() && workOrderItem.author != null) {
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(
            "${
                workOrderItem.getDateInDDMMYYYYFormat(
                    view.context,
                    workOrderItem.created
                )
            } ${view.context.resources.getString(R.string.common_by)} "
        )
        val boldSpan = StyleSpan(Typeface.BOLD)
        val startIndex = spannableStringBuilder.length
        spannableStringBuilder.append(workOrderItem.author?.userDisplayName.toString())
        val endIndex = spannableStringBuilder.length
        spannableStringBuilder.setSpan(
            boldSpan,
            startIndex,
            endIndex,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        view.text = spannableStringBuilder
    }
}

/**
 * Decides whether the task container is visible.
 */
@BindingAdapter("workOrderTask")
fun bindWorkOrderTaskVisibility(view: ConstraintLayout, workOrderItem: WorkOrderItemData?) {
    // With enableTasks true, the container is always visible. Otherwise it hides only when the
    // status equals 1 and startedById is non-empty. For example, status 1 with startedById "u7"
    // gives false || false = hidden, and status 2 gives visible. A null workOrderItem makes the
    // status null, and null != 1 gives visible.
    val taskStartButtonVisible =
        if (workOrderItem?.enableTasks != true) workOrderItem?.workOrderStatus != 1 || workOrderItem.startedById.isNullOrEmpty()
        else true
    view.setVisible(taskStartButtonVisible)
}

@BindingAdapter("workOrderSubTenantApproved")
fun bindWorkOrderSubTenantApprovedDateText(view: TextView, workOrderItem: WorkOrderItemData?) {
    // Approval code 1 shows the approval-required text. Code 2 fills the approved-on template with
    // the action date in "MM/dd/yyyy" form. Any other code, or a null item, changes nothing.
    when (workOrderItem?.approvalStatus) {
        1 -> {
            view.text = view.context.resources.getString(R.string.workorder_approval_required)
        }

        2 -> {
            // If approveActionDate is null, code 2 leaves the previous text in place.
            workOrderItem.approveActionDate?.let {
                view.text = String.format(
                    view.resources.getString(R.string.workorder_approved_on_date),
                    workOrderItem.getWorkOrderDateTime(it, "MM/dd/yyyy")
                )
            }
        }
    }
}

/**
 * Fills the sub-tenant template with the unit number. When the item, unit or unit number is null,
 * the elvis branch calls gone() on the view instead.
 */
@BindingAdapter("workOrderSubTenantCreated")
fun bindWorkOrderTenantCreatedText(view: TextView, workOrderItem: WorkOrderItemData?) {
    val unitNumber = workOrderItem?.unit?.unitNumber
    unitNumber?.let {
        view.text = String.format(
            view.resources.getString(R.string.workorder_subtenant_created_work_order),
            it
        )
    } ?: view.gone()
}
