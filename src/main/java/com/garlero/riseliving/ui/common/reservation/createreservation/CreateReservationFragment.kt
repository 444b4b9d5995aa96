/*
 * Books a non-calendar amenity item for the signed-in resident and shows the booking questions.
 * The amenity comes from the activity-scoped ReservationSharedViewModel, which an earlier screen
 * filled. The item's ids come from this fragment's arguments. On success it raises
 * reservationListCloseNeeded and sets closeDetailNonCalActvity, which the hosting screen observes
 * to finish the booking. On failure it shows the message.
 */
package com.garlero.riseliving.ui.common.reservation.createreservation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.activityViewModels

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper

/**
 * A resident's booking of an amenity item that asks questions (smallest form): it shows
 * the amenity's questions and books the item ("amenityId", "amenity_non_calendar_sub_item_id") for the resident's unit,
 * then ends the booking through [ReservationSharedViewModel.closeDetailNonCalActvity].
 */
class CreateReservationFragment : BaseFragment() {

    /**
     * Scoped to the activity, so it holds the amenity set by the screen that opened this one.
     */
    private val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_create_reservation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One question per line. A null question gives an empty line, and a missing item or
        // question list leaves the text empty.
        view.findViewById<TextView>(R.id.tvQuestions).text =
            reservationSharedViewModel.availableReservationsItem?.customBookingQuestions?.joinToString("\n") { it.question ?: "" }
        view.findViewById<Button>(R.id.btnBook).setOnClickListener {
            showProgress()
            // Missing arguments pass null ids through to the booking call.
            ReservationsAPIHelper.bookItem(
                arguments?.getString("amenityId"),
                arguments?.getString("amenity_non_calendar_sub_item_id"),
                dataManager.userId,
                dataManager.unitNumber,
                dataManager.unitsId,
                bookingListener = object : ReservationsAPIHelper.BookingListener {
                    override fun onProcessSuccess(message: String?, reservationId: String?) {
                        hideProgress()
                        // The flag is set before the close event, so observers reacting to the
                        // event already see it.
                        dataManager.reservationListCloseNeeded = true
                        reservationSharedViewModel.closeDetailNonCalActvity.value = true
                    }

                    // The server's message is shown as is and may be null.
                    override fun onProcessFail(message: String?) {
                        hideProgress()
                        displayError(message)
                    }
                })
        }
    }

    companion object {
        fun newInstance(bundle: Bundle): CreateReservationFragment = CreateReservationFragment().apply { arguments = bundle }
    }
}
