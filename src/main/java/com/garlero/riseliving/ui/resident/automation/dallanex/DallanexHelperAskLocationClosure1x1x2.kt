/*
 * Only dismisses the dialog; no permission request follows and no choice is stored.
 */
package com.garlero.riseliving.ui.resident.automation.dallanex

import android.content.DialogInterface

/* "Cancel" of the location disclosure */
internal object DallanexHelperAskLocationClosure1x1x2 : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
