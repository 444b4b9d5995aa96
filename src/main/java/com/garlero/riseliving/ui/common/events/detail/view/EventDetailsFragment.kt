/*
 * Loads an event by id through the base detail screen. The subtitle joins the TimeUtil start date
 * and the location with " · ", and drops whichever of them is null.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import android.os.Bundle
import com.garlero.riseliving.App
import com.garlero.riseliving.models.resident.events.EventItem
import com.garlero.riseliving.ui.common.community.CommunityDetailFragment
import com.garlero.riseliving.utils.TimeUtil

/** An event: its title, date and place, its description. */
class EventDetailsFragment : CommunityDetailFragment<EventItem>() {

    companion object {
        fun newInstance(args: Bundle) = EventDetailsFragment().apply { arguments = args }
    }

    override fun loadCall(id: String?) = App.serverResidentAPI.getEventDetail(id)

    override fun showItem(item: EventItem) {
        showLines(item.title, listOfNotNull(TimeUtil.getDateFromLists(item.timefrom), item.location).joinToString(" · "), item.description)
    }
}
