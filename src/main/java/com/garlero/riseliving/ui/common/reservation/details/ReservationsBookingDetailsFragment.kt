/*
 * Shows one booked reservation, fetched by its "service_id" argument. The amenity name is set
 * directly. The date, amount due and booking id are formatted by the shared bind helpers from the
 * resident details screen. The progress indicator is hidden on both outcomes before anything else
 * happens.
 */
package com.garlero.riseliving.ui.common.reservation.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.details.ReservationsDetailsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.reservations.details.view.bindAmountDue
import com.garlero.riseliving.ui.resident.reservations.details.view.bindBookingId
import com.garlero.riseliving.ui.resident.reservations.details.view.bindBookingsDate
import retrofit2.Call

/**
 * A reservation's booking details ("service_id"), shown after it is booked: the amenity, its day and hours, the
 * amount due and the booking's id, loaded from the server.
 */
class ReservationsBookingDetailsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_reservations_booking_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showProgress()
        // A missing argument sends a null id.
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getReservationDetails(arguments?.getString("service_id")),
            object : OnCallbackListener<ReservationsDetailsResponse> {
                override fun onResponse(response: ReservationsDetailsResponse?) {
                    hideProgress()
                    // Null data leaves the screen with its layout defaults and shows no error.
                    val reservation = response?.data ?: return
                    // The view may be gone if the response arrives after it is destroyed; binding
                    // is then skipped.
                    val root = getView() ?: return
                    root.findViewById<TextView>(R.id.tvTitle).text = reservation.amenity?.name
                    bindBookingsDate(root.findViewById(R.id.tvDate), reservation)
                    bindAmountDue(root.findViewById(R.id.tvAmountDue), reservation.amountDue)
                    bindBookingId(root.findViewById(R.id.tvBookingId), reservation.id)
                }

                override fun onFailure(call: Call<ReservationsDetailsResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    hideProgress()
                    // Shows the error model's message, which may be null.
                    displayError(errorModel?.msg)
                }
            })
    }

    companion object {
        fun newInstance(bundle: Bundle) = ReservationsBookingDetailsFragment().apply { arguments = bundle }
    }
}
