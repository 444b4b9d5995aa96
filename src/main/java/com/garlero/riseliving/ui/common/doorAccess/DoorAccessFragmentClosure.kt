/*
 * Sorts ascending on one flag; equal flags compare as zero, so their relative order is left to
 * whatever sort uses this.
 */
package com.garlero.riseliving.ui.common.doorAccess

import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import kotlin.comparisons.compareValues

// orders items with doorOpenWithoutBeacon false before true
class DoorAccessFragmentClosure : Comparator<DoorBeaconItem> {
    override fun compare(first: DoorBeaconItem, second: DoorBeaconItem): Int =
        compareValues(first.doorOpenWithoutBeacon, second.doorOpenWithoutBeacon)
}
