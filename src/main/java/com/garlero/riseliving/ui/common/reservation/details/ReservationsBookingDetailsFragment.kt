package com.garlero.riseliving.ui.common.reservation.details

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * A reservation's booking details ("service_id"), shown after it is booked.
 */
class ReservationsBookingDetailsFragment : Fragment() {

    companion object {
        fun newInstance(bundle: Bundle) = ReservationsBookingDetailsFragment().apply { arguments = bundle }
    }
}
