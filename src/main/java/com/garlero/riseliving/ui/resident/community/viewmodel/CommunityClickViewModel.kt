package com.garlero.riseliving.ui.resident.community.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The host toolbar's community actions ("+", filter, search, tab choice), shared with the community screen. */
class CommunityClickViewModel : ViewModel() {

    var mutableAddNewsFeedClick = MutableLiveData<Boolean>()
    var mutableFilterNewsFeedClick = MutableLiveData<Boolean>()
    var mutableSearchQuery = MutableLiveData<String>()
    var mutableSelectEventTab = MutableLiveData<Boolean>()
    var mutableSelectNewsFeedTab = MutableLiveData<Boolean>()
    var mutableIsAddCommunityVisible = MutableLiveData<Boolean>()

    /** A new community screen starts without the clicks made on the last one. */
    fun resetPreviousInstances() {
        mutableAddNewsFeedClick = MutableLiveData()
        mutableFilterNewsFeedClick = MutableLiveData()
        mutableSearchQuery = MutableLiveData()
        mutableSelectEventTab = MutableLiveData()
        mutableSelectNewsFeedTab = MutableLiveData()
        mutableIsAddCommunityVisible = MutableLiveData()
    }
}
