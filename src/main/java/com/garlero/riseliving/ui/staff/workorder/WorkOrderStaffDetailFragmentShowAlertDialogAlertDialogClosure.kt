/*
 * Adds one OK button to an Anko alert builder, and pressing it dismisses the dialog, so the alert
 * offers no other choice.
 */
package com.garlero.riseliving.ui.staff.workorder

import android.content.DialogInterface
import com.garlero.riseliving.R
import org.jetbrains.anko.AlertBuilder

internal object WorkOrderStaffDetailFragmentShowAlertDialogAlertDialogClosure :(AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(it: AlertBuilder<out DialogInterface>){
        it.positiveButton(R.string.common_ok) { dialog -> dialog.dismiss() }
    }
}
