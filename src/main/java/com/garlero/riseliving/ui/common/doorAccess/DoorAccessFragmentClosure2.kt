/*
 * Reverses DoorAccessFragmentClosure: swapping the arguments to compareValues flips every nonzero
 * result, and equal flags still give zero.
 */
package com.garlero.riseliving.ui.common.doorAccess

import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import kotlin.comparisons.compareValues

// orders items with doorOpenWithoutBeacon true before false
class DoorAccessFragmentClosure2 : Comparator<DoorBeaconItem> {
    override fun compare(first: DoorBeaconItem, second: DoorBeaconItem): Int =
        compareValues(second.doorOpenWithoutBeacon, first.doorOpenWithoutBeacon)
}
