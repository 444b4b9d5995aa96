package com.garlero.riseliving.ui.common.community.filter.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The events' date filter: the start and end dates chosen (empty: no filter). */
class EventFilterViewModel : ViewModel() {

    var mutableEventFilter = MutableLiveData<ArrayList<String>>()

    fun resetPreviousInstances() {
        mutableEventFilter = MutableLiveData()
    }
}
