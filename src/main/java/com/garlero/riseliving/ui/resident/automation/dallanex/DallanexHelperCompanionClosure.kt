/*
 * Returns a new DallanexHelper built from the given context on each invoke.
 */
package com.garlero.riseliving.ui.resident.automation.dallanex

import android.content.Context

/* Creates the DallanexHelper singleton */
internal object DallanexHelperCompanionClosure : (Context) -> DallanexHelper {
    override fun invoke(context: Context): DallanexHelper {
        return DallanexHelper(context)
    }
}
