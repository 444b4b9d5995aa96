/*
 * Each invoke builds a new HidHelper from the given context.
 */
package com.garlero.riseliving.ui.resident.automation.hid

import android.content.Context

/* Creates the HidHelper singleton */
internal object HidHelperCompanionClosure : (Context) -> HidHelper {
    override fun invoke(context: Context): HidHelper {
        return HidHelper(context)
    }
}
