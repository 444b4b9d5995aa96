/*
 * A function object that constructs a new BeaconHelper from the passed context each time it is
 * invoked.
 */
package com.garlero.riseliving.ui.common.beacon

import android.content.Context

/* Creates the BeaconHelper singleton */
internal object BeaconHelperCompanionClosure : (Context) -> BeaconHelper {
    override fun invoke(context: Context): BeaconHelper {
        return BeaconHelper(context)
    }
}
