/*
 * Each invoke returns a new OpenPathHelper built from the given context.
 */
package com.garlero.riseliving.ui.resident.automation.openpath

import android.content.Context

/* Creates the OpenPathHelper singleton */
internal object OpenPathHelperCompanionClosure : (Context) -> OpenPathHelper {
    override fun invoke(context: Context): OpenPathHelper {
        return OpenPathHelper(context)
    }
}
