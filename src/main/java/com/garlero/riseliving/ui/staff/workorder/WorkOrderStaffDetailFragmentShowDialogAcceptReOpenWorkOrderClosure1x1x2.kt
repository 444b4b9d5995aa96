/*
 * Stateless dialog callback kept as one shared object, whose empty body takes no action on the
 * dialog.
 */
package com.garlero.riseliving.ui.staff.workorder

import android.content.DialogInterface

internal object WorkOrderStaffDetailFragmentShowDialogAcceptReOpenWorkOrderClosure1x1x2:(DialogInterface) -> Unit {
    // Declining only closes the dialog
    override fun invoke(it: DialogInterface) {
    }

}
