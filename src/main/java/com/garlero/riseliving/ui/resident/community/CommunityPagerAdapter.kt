/*
 * Supplies the community screen's pager with its page fragments, each page's title, and a custom
 * tab view per page. Fragments are appended through addFragment, and the list order sets the page
 * positions. getPageTitle derives each title from the fragment's class, and getTabView writes that
 * title into the tab text and the view's tag. showNewDataAddedIndicator later finds a tab view by
 * that tag. setOnSelectView and setUnSelectView recolour a tab's title when selection changes, and
 * the selected tab's indicator is hidden again after a delay.
 */
package com.garlero.riseliving.ui.resident.community

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.CustomTabLayoutBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceListFragment
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedListFragment
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.visible
import org.jetbrains.anko.runOnUiThread

/**
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed state;
 * the other cached pages stay at started.
 */
class CommunityPagerAdapter (val context: Context, fm: FragmentManager): FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    val fragmentList: ArrayList<Fragment> = arrayListOf()
    /**
     * Keeps every view made by getTabView, so a tab can be found later by its title tag.
     */
    private var tabViewList: HashSet<View> = hashSetOf()

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    fun getFragment(position: Int): Fragment {
        return fragmentList[position]
    }

    /**
     * The type check decides the title: any fragment that is neither a news feed nor a marketplace
     * list is titled as events.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when {
            fragmentList[position] is NewsFeedListFragment -> context.resources.getString(R.string.newsfeed)
            fragmentList[position] is MarketPlaceListFragment -> context.resources.getString(R.string.common_marketplace)
            else -> context.resources.getString(R.string.events)
        }
    }

    fun addFragment(fragment: Fragment) {
        fragmentList.add(fragment)
    }

    fun getTabView(position: Int): View {
        val binding = CustomTabLayoutBinding.inflate(LayoutInflater.from(context), null, false)
        binding.tabTitle.text = getPageTitle(position)
        binding.root.tag = getPageTitle(position)
        // Each call inflates a new view. Calling this twice for one position leaves two views with
        // the same tag in the set.
        tabViewList.add(binding.root)
        return binding.root
    }

    /**
     * If the indicator is showing, it is hidden 3000 ms later, and the method returns true
     * straight away. Otherwise it returns false, or null when the tab has no custom view or no
     * indicator.
     */
    fun setOnSelectView(tab: TabLayout.Tab): Boolean? {
        val tvTabTitle = tab.customView?.findViewById<TextView>(R.id.tabTitle)
        val ivIndicator = tab.customView?.findViewById<ImageView>(com.garlero.esrt.R.id.indicator)
        tvTabTitle?.setTextColor(context.resources.getColor(R.color.activeTabTextColor))
        ivIndicator?.apply {
            if (isVisible()) {
                Handler(Looper.getMainLooper()).postDelayed({ gone() }, 3000)
                return isVisible()
            }
        }
        return ivIndicator?.isVisible()
    }

    fun setUnSelectView(tab: TabLayout.Tab) {
        val tvTabTitle = tab.customView?.findViewById<TextView>(R.id.tabTitle)
        tvTabTitle?.setTextColor(context.resources.getColor(R.color.inactiveTabTextColor))
    }

    fun showNewDataAddedIndicator(event: Event) {
        context.runOnUiThread {
            if (tabViewList.isNotEmpty()) {
                // singleOrNull yields null for zero matches and for duplicate tags, so in either
                // case no indicator is shown.
                tabViewList.filter { it.tag == event.tabTitle }.singleOrNull()
                    ?.findViewById<ImageView>(com.garlero.esrt.R.id.indicator)?.visible()
            }
        }
    }
}
