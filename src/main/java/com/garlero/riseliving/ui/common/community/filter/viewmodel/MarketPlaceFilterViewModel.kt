package com.garlero.riseliving.ui.common.community.filter.viewmodel

import androidx.lifecycle.ViewModel

/** The MarketPlace tab's filter; the first commit has no filter screen for it, so it holds none. */
class MarketPlaceFilterViewModel : ViewModel() {

    fun resetPreviousInstances() {}
}
