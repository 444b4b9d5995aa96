/*
 * Builds a new BluboxHelper from the given context each time it is invoked.
 */
package com.garlero.riseliving.ui.resident.automation.blubox

import android.content.Context

/* Creates the BluboxHelper singleton */
internal object BluboxHelperCompanionClosure : (Context) -> BluboxHelper {
    override fun invoke(context: Context): BluboxHelper {
        return BluboxHelper(context)
    }
}
