/*
 * Loads a news post by id through the base detail screen. It shows the title, then a subtitle of
 * author and friendly publish date joined by " · ", then the content.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import android.os.Bundle
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.ui.common.community.CommunityDetailFragment

/** A news post: its title, author and date, and its text. */
class NewsFeedDetailFragment : CommunityDetailFragment<NewsFeedItem>() {

    companion object {
        fun newInstance(args: Bundle) = NewsFeedDetailFragment().apply { arguments = args }
    }

    override fun loadCall(id: String?) = App.serverResidentAPI.getNewsFeedDetail(id)

    override fun showItem(item: NewsFeedItem) {
        // A null author or a null date is dropped from the subtitle. If both are null, the
        // subtitle is empty.
        showLines(item.title, listOfNotNull(item.author?.userDisplayName, item.getPublishedDateInSleek(requireContext())).joinToString(" · "), item.content)
    }
}
