/*
 * Pages over a fixed list of fragments supplied by the caller, one page per fragment, with only
 * the visible page resumed.
 */
package com.garlero.riseliving.ui.staff.workordersManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Lifecycle

/** The work-order screen's tabs: one page per fragment. */
class WorkorderPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle, val fragments: ArrayList<Fragment>) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * Returns null for a position outside the list, where getItem would throw.
     */
    fun getFragment(position: Int): Fragment? = fragments.getOrNull(position)
}
