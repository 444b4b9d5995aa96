/*
 * Function object turning each ActiveBeacon into its toString text, usable wherever an
 * (ActiveBeacon) -> CharSequence is expected.
 */
package com.garlero.riseliving.ui.common.beacon

import com.garlero.riseliving.models.resident.doorAccess.ActiveBeacon

internal object RiseBeaconServiceAddNearBeaconClosure : Function1<ActiveBeacon, CharSequence> {
    override fun invoke(it: ActiveBeacon): CharSequence = it.toString()
}
