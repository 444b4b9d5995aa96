/*
 * Lists events from the resident API, narrowed by a search text and a start and end date. The date
 * pair lives in the activity-scoped EventFilterViewModel, so it outlasts this fragment's view.
 * DateChooseFragment's confirm callback stores the dates and publishes them there. The LiveData
 * observer then copies them back and reloads. loadCall builds the request from searchQuery and the
 * two dates. onItemsLoaded turns each loaded item into a display row before handing over to the
 * base class.
 */
package com.garlero.riseliving.ui.common.events.list.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.App
import com.garlero.riseliving.models.resident.events.EventItem
import com.garlero.riseliving.ui.common.community.CommunityListFragment
import com.garlero.riseliving.ui.common.community.CommunityRowAdapter
import com.garlero.riseliving.ui.common.community.filter.viewmodel.EventFilterViewModel
import com.garlero.riseliving.ui.common.events.listener.DateSelectListener
import com.garlero.riseliving.utils.TimeUtil

/** The events tab: the events, filtered by the dates chosen with [DateChooseFragment]. */
class EventListFragment : CommunityListFragment<EventItem>() {

    /**
     * Holds one (title, subtitle) pair per entry of items, in the same order, so a row's adapter
     * position also indexes items in createAdapter's click handler. It is rebuilt on each load and
     * must be filled before super.onItemsLoaded runs.
     */
    private val rows = arrayListOf<Pair<String?, String?>>()
    private val eventFilterViewModel by activityViewModels<EventFilterViewModel>()
    private var startDate: String? = null
    private var endDate: String? = null

    companion object {
        fun newInstance(eventType: Int) = EventListFragment().apply {
            arguments = Bundle().apply { putInt("eventType", eventType) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shared LiveData hands its latest value to each new view lifecycle, so a filter
        // chosen earlier is applied again when the view is recreated. getOrNull leaves a date null
        // when the list is shorter than two, meaning that bound is not sent.
        eventFilterViewModel.mutableEventFilter.observe(viewLifecycleOwner) {
            startDate = it.getOrNull(0)
            endDate = it.getOrNull(1)
            loadItems()
        }
    }

    override fun loadCall() = App.serverResidentAPI.getEventList(searchQuery, startDate, endDate)

    override fun createAdapter() = CommunityRowAdapter(rows) { openDetail("Events", items[it].id) }

    override fun onItemsLoaded() {
        rows.clear()
        // Null parts are dropped before joining, so no stray separator is left: a formatted date
        // with a null location gives just the date, and both null give an empty subtitle.
        items.forEach { rows.add(it.title to listOfNotNull(TimeUtil.getDateFromLists(it.timefrom), it.location).joinToString(" · ")) }
        super.onItemsLoaded()
    }

    fun showEventFilter() {
        val dateChooseFragment = DateChooseFragment.newInstance(Bundle())
        dateChooseFragment.setDateSelectListener(object : DateSelectListener {
            override fun onClickConfirm(startDate: String, endDate: String) {
                // The fields are set here and again by the observer with the same values; only the
                // observer triggers the reload.
                this@EventListFragment.startDate = startDate
                this@EventListFragment.endDate = endDate
                eventFilterViewModel.mutableEventFilter.value = arrayListOf(startDate, endDate)
            }
        })
        // over the community screen, which stays as it is (HandleBackStack would replace it, and the community screen
        // made again resets its filter): DateChooseFragment's back and Done take it off
        val community = requireParentFragment()
        // requireParentFragment throws IllegalStateException if this fragment is not hosted inside
        // another fragment.
        community.parentFragmentManager.beginTransaction().hide(community).add(community.id, dateChooseFragment)
            .addToBackStack(DateChooseFragment.TAG).commit()
    }

    fun searchEvent(query: String) {
        // The query is kept, so later date changes reload with it still applied.
        searchQuery = query
        loadItems()
    }

    /** A new event was added: the list loads again. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads on every result, whatever the request or result code.
        loadItems()
    }
}
