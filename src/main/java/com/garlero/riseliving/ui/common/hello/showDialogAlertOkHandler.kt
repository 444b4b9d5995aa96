package com.garlero.riseliving.ui.common.hello

import android.content.DialogInterface

/* OK of the hello screen's alert: closes the alert */
@Suppress("ClassName")
class showDialogAlertOkHandler(private val activity: HelloActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
