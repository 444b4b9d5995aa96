/*
 * Closes the dialog only; no permission is requested and no choice is stored.
 */
package com.garlero.riseliving.ui.resident.automation.dallanex

import android.content.DialogInterface

/* "Cancel" of the background location disclosure */
internal object DallanexHelperAskBackgroundLocationClosure1x1x2 : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
