package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.VisitInfo

/**
 * Carries the visit rows' requests to the schedule screen, and the visit whose pass type is being chosen.
 */
class GuestDetailScheduleViewModel : ViewModel() {

    private val mutableVisitStateEvent = MutableLiveData<VisitState>(VisitState.Idle)
    val visitStateEvent: LiveData<VisitState> = mutableVisitStateEvent

    var visitInfo: VisitInfo? = null

    fun onVisitEvent(state: VisitState) {
        mutableVisitStateEvent.value = state
        mutableVisitStateEvent.value = VisitState.Idle
    }
}
