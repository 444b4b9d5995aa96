package com.garlero.riseliving.ui.common.doorAccess

import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import kotlin.comparisons.compareValues

// orders doors whose beacon is in range before the others
class DoorAccessFragmentUpdateDoorListInlinedSortByDescendingClosure<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int =
        compareValues((second as DoorBeaconItem).isCorrespondingBeaconEnabled, (first as DoorBeaconItem).isCorrespondingBeaconEnabled)
}
