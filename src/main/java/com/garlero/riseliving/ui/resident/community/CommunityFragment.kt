/*
 * Shows the community area as a ViewPager of list pages (news feed, marketplace, events), adding
 * each page only when its service is present in the local database. Four activity-scoped view
 * models carry clicks and search text from other screens. The observers route each one to
 * whichever page is current, by checking that page's type. An EventBus subscription marks pages
 * that have new data. onCreateView resets the shared view models, and onViewCreated builds the
 * adapter before attaching any observer, because every observer reads the adapter.
 */
package com.garlero.riseliving.ui.resident.community

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.addOnTabSelectedListener
import com.garlero.riseliving.addOnTabUnSelectedListener
import com.garlero.riseliving.databinding.FragmentCommunityBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.community.filter.viewmodel.EventFilterViewModel
import com.garlero.riseliving.ui.common.community.filter.viewmodel.MarketPlaceFilterViewModel
import com.garlero.riseliving.ui.common.community.filter.viewmodel.NewsFeedFilterViewModel
import com.garlero.riseliving.ui.common.community.marketplaces.AddMarketPlaceFragment
import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceListFragment
import com.garlero.riseliving.ui.common.community.newsfeed.AddNewsFeedFragment
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedListFragment
import com.garlero.riseliving.ui.common.events.list.view.EventListFragment
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.community.viewmodel.CommunityClickViewModel
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventActivity
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.visible
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.runOnUiThread
import timber.log.Timber

class CommunityFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; the result callback, observers and tab handling all read it
     * afterwards.
     */
    internal lateinit var binding: FragmentCommunityBinding
    /**
     * Holds the EventBus subscription made in onViewCreated; it is disposed in onDestroy.
     */
    private var disposable: Disposable? = null

    /**
     * Activity-scoped, so these view models outlive this fragment and are shared with other
     * screens of the same activity.
     */
    private val communityClickViewModel by activityViewModels<CommunityClickViewModel>()
    private val newsFeedFilterViewModel by activityViewModels<NewsFeedFilterViewModel>()
    private val marketPlaceFilterViewModel by activityViewModels<MarketPlaceFilterViewModel>()
    private val eventFilterViewModel by activityViewModels<EventFilterViewModel>()

    /**
     * Stays null when there is no context at initAdapter time, and then every adapter?. call below
     * does nothing.
     */
    internal var adapter: CommunityPagerAdapter? = null

    companion object {
        /**
         * CreateCommunityFragment with Bundle
         */
        fun newInstance(args: Bundle) = CommunityFragment().apply {
            arguments = args
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // These models outlive the fragment, so all four are reset each time the view is created,
        // before onViewCreated attaches observers to them.
        communityClickViewModel.resetPreviousInstances()
        newsFeedFilterViewModel.resetPreviousInstances()
        marketPlaceFilterViewModel.resetPreviousInstances()
        eventFilterViewModel.resetPreviousInstances()
        binding = FragmentCommunityBinding.inflate(inflater, container, false)
        context ?: return binding.root
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initAdapter adds at most three pages, so all of them stay within this limit.
        binding.vpPager.offscreenPageLimit = 3
        initAdapter()
        observeLiveData()
        observeNewsPostsEventsUpdate()
    }

    private fun observeLiveData() {
        // Acts only for a true value and an in-range current page, then opens the add screen that
        // matches that page's type, for example the new-event activity when an EventListFragment
        // is showing.
        communityClickViewModel.mutableAddNewsFeedClick.observe(viewLifecycleOwner) {
            if (adapter?.fragmentList?.indices?.contains(binding.vpPager.currentItem) == true && it) {
                when (adapter?.getFragment(binding.vpPager.currentItem)) {
                    is NewsFeedListFragment -> redirectionOnAddNewsFeedScreen()
                    is MarketPlaceListFragment -> redirectionOnAddMarketPlaceScreen()
                    is EventListFragment -> resultLauncher.launch(Intent(context, NewEventActivity::class.java))
                }
            }
        }

        // Same guard as the add click; the filter is shown by the current page itself.
        communityClickViewModel.mutableFilterNewsFeedClick.observe(viewLifecycleOwner) {
            if (adapter?.fragmentList?.indices?.contains(binding.vpPager.currentItem) == true && it) {
                when (adapter?.getFragment(binding.vpPager.currentItem)) {
                    is NewsFeedListFragment -> (adapter?.getFragment(binding.vpPager.currentItem) as NewsFeedListFragment).showNewsFeedFilter()
                    is MarketPlaceListFragment -> (adapter?.getFragment(binding.vpPager.currentItem) as MarketPlaceListFragment).showMarketPlaceFilter()
                    is EventListFragment -> (adapter?.getFragment(binding.vpPager.currentItem) as EventListFragment).showEventFilter()
                }
            }
        }

        // Unlike the click observers, this has no boolean check: every emitted query, empty ones
        // included, goes to the current page.
        communityClickViewModel.mutableSearchQuery.observe(viewLifecycleOwner) { query ->
            if (adapter?.fragmentList?.indices?.contains(binding.vpPager.currentItem) == true) {
                when (adapter?.getFragment(binding.vpPager.currentItem)) {
                    is NewsFeedListFragment -> (adapter?.getFragment(binding.vpPager.currentItem) as NewsFeedListFragment).searchNewsFeed(query)
                    is MarketPlaceListFragment -> (adapter?.getFragment(binding.vpPager.currentItem) as MarketPlaceListFragment).searchMarketPlace(query)
                    is EventListFragment -> (adapter?.getFragment(binding.vpPager.currentItem) as EventListFragment).searchEvent(query)
                }
            }
        }

        // Switches to the first EventListFragment found; return@observe stops the scan there, and
        // with no events page the current item is left unchanged.
        communityClickViewModel.mutableSelectEventTab.observe(viewLifecycleOwner) {
            adapter?.fragmentList?.forEachIndexed { index, _ ->
                if (adapter?.fragmentList?.indices?.contains(index) == true && adapter?.getFragment(index) is EventListFragment) {
                    binding.vpPager.currentItem = index
                    return@observe
                }
            }
        }
        // Index 0 is the news feed only when the gnrl or poll service exists; otherwise it is
        // whichever page was added first.
        communityClickViewModel.mutableSelectNewsFeedTab.observe(viewLifecycleOwner) {
            if (adapter?.fragmentList?.isNotEmpty() == true) {
                binding.vpPager.currentItem = 0
            }
        }

    }

    fun initAdapter() {
        adapter = context?.let { CommunityPagerAdapter(it, childFragmentManager) }

        // Pages are added in a fixed order (news feed, marketplace, events), each only if its slug
        // lookup is non-empty. The news feed needs only one of gnrl or poll.
        val newsFeedService =  dbHelper.getServiceBySlugFromDB("gnrl")
        if (!newsFeedService.isNullOrEmpty() || !dbHelper.getServiceBySlugFromDB("poll").isNullOrEmpty()) {
            adapter?.addFragment(NewsFeedListFragment.newInstance(4, isFromCommunity = false, isDisplayInCommunity = true))
        }

        if(!dbHelper.getServiceBySlugFromDB("mrktplc").isNullOrEmpty()) {
            adapter?.addFragment(MarketPlaceListFragment.newInstance())
        }

        if (!dbHelper.getServiceBySlugFromDB("events").isNullOrEmpty()) {
            adapter?.addFragment(EventListFragment.newInstance(eventType = 0))
        }

        context?.let {
            binding.tlTabs.setTabTextColors(ContextCompat.getColor(it, R.color.inactiveTabTextColor), ContextCompat.getColor(it, R.color.activeTabTextColor))
        }

        binding.vpPager.adapter = adapter
        // With zero or one page the tab strip is hidden and never linked to the pager, so no tabs
        // exist and setCustomViewOnTabs loops zero times.
        if ((adapter?.count ?: 0) <= 1) {
            binding.tlTabs.gone()
        } else {
            binding.tlTabs.visible()
            binding.tlTabs.setupWithViewPager(binding.vpPager)
        }
        setCustomViewOnTabs()
        // Sets the add-icon state for the first page, because the listener attached below only
        // reacts to later page changes.
        setAddIconVisibility(0)

        binding.vpPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Reads currentItem rather than position. News feed and events follow the property
            // settings, where a null settings object gives false, and marketplace always shows the
            // add icon.
            override fun onPageSelected(position: Int) {
                if (adapter?.fragmentList?.indices?.contains(binding.vpPager.currentItem) == true) {
                    when (adapter?.getFragment(binding.vpPager.currentItem)) {
                        is NewsFeedListFragment -> communityClickViewModel.mutableIsAddCommunityVisible.postValue(dbHelper.getValidateSettingPropertyData()?.isAllowNewsFeedPost == true)
                        is MarketPlaceListFragment -> communityClickViewModel.mutableIsAddCommunityVisible.postValue(true)
                        is EventListFragment -> communityClickViewModel.mutableIsAddCommunityVisible.postValue(dbHelper.getValidateSettingPropertyData()?.isResidentEventPostAllowed == true)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

        })
    }

    private fun setCustomViewOnTabs() {
        if (binding.tlTabs.tabCount > 0) {
            for (i in 0 until binding.tlTabs.tabCount) {
                // Replaces each default tab view with the adapter's view for the same index.
                binding.tlTabs.getTabAt(i)?.customView = adapter?.getTabView(i)
            }
        }
        // Selecting a tab may reload its page through onTabSelected, and unselecting hands the tab
        // back to the adapter to restyle.
        binding.tlTabs.addOnTabSelectedListener {
            it?.let { onTabSelected(it) }
        }
        binding.tlTabs.addOnTabUnSelectedListener {
            it?.let {
                adapter?.setUnSelectView(it)
            }
        }
    }

    private fun observeNewsPostsEventsUpdate() {
        // Each event flags new data on the adapter first; the current-tab check runs only while
        // the fragment is visible. An error is only logged, and in RxJava it also ends the
        // subscription.
        disposable = EventBus.events.subscribe({
            adapter?.showNewDataAddedIndicator(it)
            if (this.isVisible) {
                verifyCurrentTabUpdate(tabTitle = it.tabTitle.orEmpty())
            }

        }, {
            Timber.d("CommunityFragment, observeNewsPostsEventsUpdate - throwable : $it")
        })
    }

    private fun verifyCurrentTabUpdate(tabTitle: String) {
        // Runs the check on the main thread through the context; if the fragment has no context,
        // nothing runs.
        context?.runOnUiThread(CommunityFragmentVerifyCurrentTabUpdateClosure(tabTitle, this))
    }

    internal fun onTabSelected(tab: TabLayout.Tab) {
        // The page is reloaded only when the adapter reports true for this selection.
        if (adapter?.setOnSelectView(tab) == true) {
            updateDataOnFragment(tab.position)
        }
    }

    private fun updateDataOnFragment(position: Int) {
        // Every page type gets the same three calls in the same order: reselect, start loading,
        // then stop any swipe-refresh.
        when (val fragment = adapter?.getFragment(position)) {
            is NewsFeedListFragment -> {
                fragment.onTabReselected()
                fragment.onContentLoadStart()
                fragment.cancelSwipeRefresh()
            }
            is MarketPlaceListFragment -> {
                fragment.onTabReselected()
                fragment.onContentLoadStart()
                fragment.cancelSwipeRefresh()
            }
            is EventListFragment -> {
                fragment.onTabReselected()
                fragment.onContentLoadStart()
                fragment.cancelSwipeRefresh()
            }
        }
    }

    private fun redirectionOnAddNewsFeedScreen() {
        // These keys tell the pushed screen to use a back-icon toolbar and to hide the default
        // toolbar and bottom tabs. The screen goes on the back stack of the active menu.
        Bundle().let {
            it.putString("toolbarType", "toolbarWithBackIcon")
            it.putBoolean("isDefaultToolbarVisible", false)
            it.putBoolean("isVisibleBottomTabs", false)
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AddNewsFeedFragment.newInstance(it))
        }
    }

    private fun redirectionOnAddMarketPlaceScreen() {
        Bundle().let {
            it.putString("toolbarType", "toolbarWithBackIcon")
            it.putBoolean("isDefaultToolbarVisible", false)
            it.putBoolean("isVisibleBottomTabs", false)
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AddMarketPlaceFragment.newInstance(it))
        }
    }

    /**
     * Uses the same visibility rules as onPageSelected, but for an explicit index; an out-of-range
     * index changes nothing.
     */
    private fun setAddIconVisibility(index: Int) {
        if (adapter?.fragmentList?.indices?.contains(index) == true) {
            when (adapter?.getFragment(index)) {
                is NewsFeedListFragment -> communityClickViewModel.mutableIsAddCommunityVisible.postValue(dbHelper.getValidateSettingPropertyData()?.isAllowNewsFeedPost == true)
                is MarketPlaceListFragment -> communityClickViewModel.mutableIsAddCommunityVisible.postValue(true)
                is EventListFragment -> communityClickViewModel.mutableIsAddCommunityVisible.postValue(dbHelper.getValidateSettingPropertyData()?.isResidentEventPostAllowed == true)
            }
        }
    }

    /**
     * Registered during construction as a property initializer, as the Activity Result API
     * requires registration before the fragment is created.
     */
    private var resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Acts only on RESULT_OK while the events page is still current. It clears the event
            // filter with an empty list, then forwards the result to that page with request code
            // 4.
            if (adapter?.getFragment(binding.vpPager.currentItem) is EventListFragment) {
                eventFilterViewModel.mutableEventFilter.postValue(arrayListOf())
                (adapter?.getFragment(binding.vpPager.currentItem) as EventListFragment).onActivityResult(4, result.resultCode, result.data)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The subscription lives until the fragment itself is destroyed, not just its view, so
        // events can still arrive while no view exists.
        disposable?.dispose()
    }

    override fun onBottomNavigationTabSwitch() {
        super.onBottomNavigationTabSwitch()
        // Guards against running before the view is set up. It then re-runs selection handling for
        // the selected tab so its content reloads after a bottom-navigation switch.
        if (isFragmentInitialized()) {
            //reload tab content here
            binding.tlTabs.getTabAt(binding.tlTabs.selectedTabPosition)?.let {
                onTabSelected(it)
            }
        }
    }
}
