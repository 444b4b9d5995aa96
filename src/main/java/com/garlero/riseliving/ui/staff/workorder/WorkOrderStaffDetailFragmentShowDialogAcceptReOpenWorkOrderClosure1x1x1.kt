/*
 * Dialog callback that ignores its dialog argument and passes the fragment's workOrderItemData and
 * the reopen flag stored at construction to the view model's startWorkOrder.
 */
package com.garlero.riseliving.ui.staff.workorder

import android.content.DialogInterface

internal class WorkOrderStaffDetailFragmentShowDialogAcceptReOpenWorkOrderClosure1x1x1(val fragment: WorkOrderStaffDetailFragment, val isReopenCall: Boolean):(DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        fragment.workOrderDetailViewModel.startWorkOrder(fragment.workOrderItemData, isReopenCall)
    }

}
