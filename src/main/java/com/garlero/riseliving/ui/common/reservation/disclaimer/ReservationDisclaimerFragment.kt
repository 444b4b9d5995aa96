package com.garlero.riseliving.ui.common.reservation.disclaimer

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.activityViewModels

import com.garlero.riseliving.R
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel

/**
 * An amenity's disclaimer ("title", "body" and, when there is one, the PDF at "pdf_path"): "I agree" tells the booking
 * screen through [ReservationSharedViewModel.disclaimerOkButtonPressed]; both buttons close it.
 */
class ReservationDisclaimerFragment : BaseFragment() {

    /**
     * Activity-scoped, so the booking screen that opened this fragment observes the same instance.
     */
    private val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_reservation_disclaimer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pdfPath = arguments?.getString("pdf_path")
        view.findViewById<TextView>(R.id.tvTitle).text = arguments?.getString("title")
        view.findViewById<TextView>(R.id.tvBody).text = arguments?.getString("body")
        view.findViewById<TextView>(R.id.tvOpenPdf).apply {
            // The link is shown only when "pdf_path" is non-empty.
            setVisible(!pdfPath.isNullOrEmpty())
            // ACTION_VIEW lets the system choose an app able to show the URI.
            setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pdfPath))) }
        }
        view.findViewById<Button>(R.id.btnAgree).setOnClickListener {
            // popBackStack is asynchronous, so the flag below is set before the fragment is
            // actually removed.
            parentFragmentManager.popBackStack()
            reservationSharedViewModel.disclaimerOkButtonPressed.value = true
        }
        // Leaves disclaimerOkButtonPressed untouched, so it keeps any earlier value.
        view.findViewById<Button>(R.id.btnCancel).setOnClickListener { parentFragmentManager.popBackStack() }
    }

    companion object {
        fun newInstance(bundle: Bundle): ReservationDisclaimerFragment =
            ReservationDisclaimerFragment().apply { arguments = bundle }
    }
}
