/*
 * Sorts UserContact by display name, ignoring case. compareValues puts a contact without a name
 * before every named one.
 */
package com.garlero.riseliving.ui.resident.community.unitresident

import com.garlero.riseliving.models.common.UserContact

/** Residents in the order of their names. */
internal class ResidentByUnitFragmentSortResidentListInlinedSortedByClosure : Comparator<UserContact> {
    override fun compare(a: UserContact, b: UserContact): Int =
        compareValues(a.userDisplayName?.lowercase(), b.userDisplayName?.lowercase())
}
