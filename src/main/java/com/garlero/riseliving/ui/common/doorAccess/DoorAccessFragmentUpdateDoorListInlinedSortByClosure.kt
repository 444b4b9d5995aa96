/*
 * Orders two doors by name with compareValues, where a null name sorts first. The casts throw if
 * the arguments are not DoorBeaconItem.
 */
package com.garlero.riseliving.ui.common.doorAccess

import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import kotlin.comparisons.compareValues

// orders doors by name
class DoorAccessFragmentUpdateDoorListInlinedSortByClosure<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int =
        compareValues((first as DoorBeaconItem).name, (second as DoorBeaconItem).name)
}
