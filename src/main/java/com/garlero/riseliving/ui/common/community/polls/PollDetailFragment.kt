/*
 * Loads a poll by id and shows its question with no subtitle, then one line per option.
 */
package com.garlero.riseliving.ui.common.community.polls

import android.os.Bundle
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.community.polls.PollItem
import com.garlero.riseliving.ui.common.community.CommunityDetailFragment

/** A poll: its question and each option with its votes. */
class PollDetailFragment : CommunityDetailFragment<PollItem>() {

    companion object {
        fun newInstance(args: Bundle) = PollDetailFragment().apply { arguments = args }
    }

    override fun loadCall(id: String?) = App.serverResidentAPI.getPollDetail(id)

    override fun showItem(item: PollItem) {
        // Options "Yes" with 3 votes and "No" with 1 give "Yes: 3\nNo: 1". Null options give null
        // text.
        showLines(item.question, null, item.options?.joinToString("\n") { "${it.title}: ${it.votesCount}" })
    }
}
