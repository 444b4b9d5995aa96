/*
 * Shows a bottom sheet with a call action for the first user notified on a work order, and opens
 * the dialer with that number when the row is tapped. newInstance hands the work order to the
 * fragment. onViewCreated fills the phone text from it and attaches the click handler.
 * showResidentDetail stores the number in phoneNumber, which the handler later passes to the
 * dialer. onActivityCreated makes the sheet's parent container transparent and, in portrait,
 * insets it from the screen edges.
 */
package com.garlero.riseliving.ui.staff.workorder

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.BottomSheetWorkorderUserDetailBinding
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.ui.util.CommunicateUtil

class BottomSheetWorkOrderUserDetailFragment : BottomSheetDialogFragment() {

    private lateinit var binding: BottomSheetWorkorderUserDetailBinding
    private var workOrderItemData: WorkOrderItemData? = null
    /**
     * Stays empty unless showResidentDetail finds a number, in which case the call action passes
     * the empty string to the dialer.
     */
    private var phoneNumber: String = ""


    companion object {
        const val FRAGMENT_TAG = "BottomSheetWorkOrderUserDetailFragment"
        /**
         * The data is set straight on the field, so it must be given here before the fragment's
         * view is created.
         */
        fun newInstance(workOrderItemData: WorkOrderItemData?): BottomSheetWorkOrderUserDetailFragment {
            val fragment = BottomSheetWorkOrderUserDetailFragment()
            fragment.workOrderItemData = workOrderItemData
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetWorkorderUserDetailBinding.inflate(inflater, container, false)
        val context = context ?: return binding.root
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        setListener()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (view?.parent as? View)?.setBackgroundColor(Color.TRANSPARENT)

        // set margins in portrait orientation
        val resources = resources
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            (view?.parent as View).let {
                // Assumes the sheet's parent is laid out by a CoordinatorLayout; any other parent
                // makes this cast throw.
                val layoutParams = it.layoutParams as CoordinatorLayout.LayoutParams
                layoutParams.setMargins(
                    resources.getDimensionPixelSize(R.dimen.dimen_8dp),
                    0,
                    resources.getDimensionPixelSize(R.dimen.dimen_8dp),
                    resources.getDimensionPixelSize(R.dimen.dimen_10dp)
                )
                it.layoutParams = layoutParams
            }
        }
    }

    private fun initUI() {
        showResidentDetail()
    }

    private fun setListener() {
        // The sheet is dismissed on any click before the view id is checked, so only clCall also
        // starts a call.
        binding.setClickListener { view ->
            dismiss()
            when (view.id) {
                binding.clCall.id -> {
                    context?.let { context ->
                        CommunicateUtil.runCallWithDialer(phoneNumber, context)
                    }
                }

            }
        }
    }

    private fun showResidentDetail() {
        try {
            if (workOrderItemData?.residentFacing == true) {
                // first() throws on an empty notifyUsers list; the catch below absorbs it, leaving
                // the phone text unset.
                val firstNotifyUser = workOrderItemData?.notifyUsers?.first()
                firstNotifyUser?.let { notifyId ->
                    val phoneNumber = notifyId.phoneNumber
                    if (phoneNumber != null) {
                        this@BottomSheetWorkOrderUserDetailFragment.phoneNumber = phoneNumber
                        // The label is the common_call string, then a space, then the number.
                        view?.findViewById<TextView>(R.id.tvPhoneNumber)?.text =
                            "${context?.resources?.getString(R.string.common_call)} $phoneNumber"
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
