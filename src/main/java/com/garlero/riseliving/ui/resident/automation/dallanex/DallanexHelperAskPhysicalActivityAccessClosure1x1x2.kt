/*
 * Only dismisses the dialog, so the physical activity permission is not requested.
 */
package com.garlero.riseliving.ui.resident.automation.dallanex

import android.content.DialogInterface

/* "Cancel" of the physical activity disclosure */
internal object DallanexHelperAskPhysicalActivityAccessClosure1x1x2 : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
