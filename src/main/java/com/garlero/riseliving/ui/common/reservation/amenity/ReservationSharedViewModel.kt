package com.garlero.riseliving.ui.common.reservation.amenity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.ui.resident.reservations.questions.model.CustomQuestion

import io.realm.RealmList

/**
 * State shared by an amenity's booking screens: the amenity booked, the disclaimer's answer and the end of booking.
 */
class ReservationSharedViewModel : ViewModel() {

    var closeDetailNonCalActvity = MutableLiveData<Boolean>()
    var disclaimerOkButtonPressed = MutableLiveData<Boolean>()
    var availableReservationsItem: AvailableReservationsItem? = null

    /** The questions still asked (the active ones). */
    fun getOnlyAllowedItems(questions: RealmList<CustomQuestion>?): RealmList<CustomQuestion>? =
        questions?.filterTo(RealmList()) { it.isActive != false }
}
