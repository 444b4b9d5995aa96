/*
 * Holds the tab pages of the door access screen in a list that the app fills itself, and hands
 * them to a FragmentPagerAdapter that resumes only the visible page. Pages appear in the order
 * they are added, and the tab title depends only on position.
 */
package com.garlero.riseliving.ui.common.doorAccess

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.garlero.riseliving.R

class DoorAccessPagerAdapter(val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    val fragmentList = ArrayList<Fragment>()

    override fun getCount(): Int =
        fragmentList.size

    override fun getItem(position: Int): Fragment =
        fragmentList[position]

    fun getFragment(position: Int): Fragment =
        fragmentList[position]

    /**
     * Position 0 gets the doors title and every other position gets the elevators title, so a
     * third page would also be labelled as elevators.
     */
    override fun getPageTitle(position: Int): CharSequence? =
        if (position == 0) context.resources.getString(R.string.access_doors)
        else context.resources.getString(R.string.access_elevators)

    /**
     * The pager does not see a changed list until notifyDataSetChanged is called on this adapter.
     */
    fun addFragment(fragment: Fragment) {
        fragmentList.add(fragment)
    }

    fun removeFragment(fragment: Fragment) {
        fragmentList.remove(fragment)
    }
}
