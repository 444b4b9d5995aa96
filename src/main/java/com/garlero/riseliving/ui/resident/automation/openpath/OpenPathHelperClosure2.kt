/*
 * Sorts doors by name, ignoring case; a missing name counts as empty, so it sorts first.
 */
package com.garlero.riseliving.ui.resident.automation.openpath

import com.norvevik.mobileaccesscore.OpenpathItem

/* Orders the OpenPath doors by name */
internal class OpenPathHelperClosure2 : Comparator<OpenpathItem> {
    override fun compare(first: OpenpathItem, second: OpenpathItem): Int {
        return (first.name ?: "").compareTo(second.name ?: "", ignoreCase = true)
    }
}
