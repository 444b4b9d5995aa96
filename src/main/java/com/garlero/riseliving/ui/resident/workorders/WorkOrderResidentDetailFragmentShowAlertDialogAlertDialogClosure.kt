/*
 * A single stateless object that gives an alert one OK button, which only dismisses the dialog.
 */
package com.garlero.riseliving.ui.resident.workorders

import android.content.DialogInterface
import com.garlero.riseliving.R
import org.jetbrains.anko.AlertBuilder

object WorkOrderResidentDetailFragmentShowAlertDialogAlertDialogClosure : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton(R.string.common_ok) {
            it.dismiss()
        }
    }
}
