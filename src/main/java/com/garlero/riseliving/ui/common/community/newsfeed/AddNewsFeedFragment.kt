package com.garlero.riseliving.ui.common.community.newsfeed

import android.os.Bundle
import com.garlero.riseliving.ui.base.BaseFragment

/** The screen to write a news feed post (its form is not in the first commit). */
class AddNewsFeedFragment : BaseFragment() {

    companion object {
        fun newInstance(args: Bundle) = AddNewsFeedFragment().apply { arguments = args }
    }
}
