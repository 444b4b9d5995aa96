package com.garlero.riseliving.ui.common.community.filter.viewmodel

import androidx.lifecycle.ViewModel

/** The NewsFeed tab's filter; the first commit has no filter screen for it, so it holds none. */
class NewsFeedFilterViewModel : ViewModel() {

    fun resetPreviousInstances() {}
}
