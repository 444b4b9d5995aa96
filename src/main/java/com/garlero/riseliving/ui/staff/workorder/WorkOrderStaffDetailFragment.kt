/*
 * Shows one staff work order, identified by "service_id" in the arguments, and reloads it from the
 * server whenever it changes. Every answer goes through setDetailsData. That method keeps the
 * latest WorkOrderItemData, sets the title and which action buttons show for its status, flags the
 * list for update and pushes the work order into the activity-scoped SharedWorkOrderViewModel.
 * Buttons send their actions through WorkOrderDetailViewModel. Their answers arrive on
 * workOrderDetailsEvent, and each one either carries the updated work order or starts a fresh
 * load. Observers are attached before the first load in onViewCreated.
 */
package com.garlero.riseliving.ui.staff.workorder

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.common.workOrderDetails.viewModel.WorkOrderDetailViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.paymentReport.PaymentReportFragment
import com.garlero.riseliving.ui.staff.workorder.binding.bindWorkOrderApproveDeclineVisibility
import dagger.hilt.android.AndroidEntryPoint
import org.jetbrains.anko.alert

/**
 * A work order as staff see it: its status actions (accept or reopen, complete, approve or decline, close; a closed
 * one's payment report), the resident's sheet, and the Details and Activity tabs, which show what this screen loads
 * from the server.
 */
@AndroidEntryPoint(BaseFragment::class)
class WorkOrderStaffDetailFragment : Hilt_WorkOrderStaffDetailFragment() {

    /**
     * Null until the first successful load; buttons tapped before then pass a null id.
     */
    var workOrderItemData: WorkOrderItemData? = null
    val workOrderDetailViewModel: WorkOrderDetailViewModel by viewModels()
    private val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()
    /**
     * Stays empty when the arguments hold no "service_id".
     */
    private var serviceId = ""

    companion object {
        fun newInstance(args: Bundle): WorkOrderStaffDetailFragment {
            val fragment = WorkOrderStaffDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_workorder_staff_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The id must be set before getWorkOrderDetails runs at the end of this method, and the
        // observers are attached before that request, so its Loading state already shows the
        // progress.
        arguments?.getString("service_id")?.let { serviceId = it }
        initTabs(view)
        setListener(view)
        observeLiveData()
        getWorkOrderDetails()
    }

    private fun initTabs(view: View) {
        // The Details and Activity tabs, each handed the work order's arguments
        val tabs = listOf<Pair<Fragment, Int>>(
            WorkOrderDetailTabFragment.newInstance(requireArguments()) to R.string.workorder_details,
            WorkOrderActivityTabFragment.newInstance(requireArguments()) to R.string.workorder_activity
        )
        val pager = view.findViewById<ViewPager>(R.id.vpWorkOrder)
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible tab reach resumed, and
        // childFragmentManager ties both tabs to this fragment's lifecycle.
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = tabs.size
            override fun getItem(position: Int): Fragment = tabs[position].first
            override fun getPageTitle(position: Int): CharSequence = getString(tabs[position].second)
        }
        view.findViewById<TabLayout>(R.id.tlTabs).setupWithViewPager(pager)
    }

    private fun setListener(view: View) {
        view.findViewById<View>(R.id.ivBack).setOnClickListener { activity?.onBackPressed() }
        view.findViewById<View>(R.id.tvResident).setOnClickListener {
            BottomSheetWorkOrderUserDetailFragment.newInstance(workOrderItemData)
                .show(childFragmentManager, BottomSheetWorkOrderUserDetailFragment.FRAGMENT_TAG)
        }
        view.findViewById<View>(R.id.btnAccept).setOnClickListener {
            // Status 1 means accept; any other status, including null before loading, is sent as a
            // reopen, which matches the button label set in setDetailsData.
            showDialogAcceptReOpenWorkOrder(workOrderItemData?.workOrderStatus != 1)
        }
        view.findViewById<View>(R.id.btnComplete).setOnClickListener {
            // Nothing is sent while offline.
            if (checkConnection(context)) workOrderDetailViewModel.completeWorkOrder(workOrderItemData?.id)
        }
        view.findViewById<View>(R.id.btnApprove).setOnClickListener {
            // No dialog appears when the fragment has no context; the dialog's buttons come from
            // WorkOrderStaffDetailFragmentSetListenerClosure1x2x1.
            context?.resources?.let { resources ->
                context?.alert(
                    resources.getString(R.string.workorder_approve_confirmation),
                    init = WorkOrderStaffDetailFragmentSetListenerClosure1x2x1(this, resources)
                )?.show()
            }
        }
        view.findViewById<View>(R.id.btnDecline).setOnClickListener { showDialogDeclineWorkOrder() }
        // Close and payment report open the same screen, and the flag selects which of the two it
        // shows.
        view.findViewById<View>(R.id.btnClose).setOnClickListener { openPaymentReport(false) }
        view.findViewById<View>(R.id.btnPaymentReport).setOnClickListener { openPaymentReport(true) }
    }

    /** The work order's closure (amounts and closing note) or its payment report, for the work order shown. */
    private fun openPaymentReport(isPaymentReport: Boolean) {
        // The work order is placed in the activity-scoped view model before the screen is pushed;
        // the bundle carries only the two flags.
        sharedWorkOrderViewModel.mutableWorkOrderItem.value = workOrderItemData
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, PaymentReportFragment.newInstance(Bundle().apply {
            putBoolean("wo.payment.report", isPaymentReport)
            putBoolean("IS_PAYMENT_REPORT_EDITABLE", false)
        }))
    }

    fun getWorkOrderDetails() {
        if (checkConnection(context)) {
            // When offline, nothing is requested and the screen keeps its current data.
            workOrderDetailViewModel.getWorkOrderDetails(serviceId)
        }
    }

    private fun observeLiveData() {
        // a closure, payment report or edit saved: the work order again from the server
        sharedWorkOrderViewModel.mutableStartWorkOrderDetailEvent.observe(viewLifecycleOwner) { if (it == true) getWorkOrderDetails() }

        workOrderDetailViewModel.workOrderDetailsUpdatedEvent.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Success -> {
                    hideProgress()
                    setDetailsData(it.data)
                }
                is Result.Loading -> showProgress()
                is Result.Failure -> {
                    hideProgress()
                    displayError(it.exception.message)
                }
            }
        }

        // Accept, reopen, complete, approve, decline: the changed work order, with the server's message
        workOrderDetailViewModel.workOrderDetailsEvent.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Success -> {
                    val msg = it.data.msg
                    // With no message, the work order is fetched again instead of being drawn from
                    // this answer; progress is not hidden here, and the reload's own Loading and
                    // Success states take over.
                    if (msg == null) {
                        workOrderDetailViewModel.getWorkOrderDetails(serviceId)
                    } else {
                        hideProgress()
                        // An empty message updates the screen without an alert.
                        if (msg.isNotEmpty()) {
                            showAlertDialog(msg, resources.getString(R.string.common_alert))
                        }
                        setDetailsData(it.data)
                    }
                }
                is Result.Loading -> showProgress()
                is Result.Failure -> {
                    hideProgress()
                    displayError(it.exception.message)
                }
            }
        }
    }

    private fun setDetailsData(workOrderDetailResponse: WorkOrderDetailsResponse) {
        // A response without data leaves the screen and the stored work order as they were.
        workOrderDetailResponse.data?.let { workOrderItemData ->
            this.workOrderItemData = workOrderItemData
            // The work order is stored before this check, so it is kept even with no view; in that
            // case the shared view model is not updated either.
            val view = view ?: return
            val status = workOrderItemData.workOrderStatus
            // The problem text is the title when present; otherwise the work order id is used.
            view.findViewById<TextView>(R.id.tvTitle).text = workOrderItemData.problem ?: workOrderItemData.workOrderId
            view.findViewById<View>(R.id.tvResident).setVisible(
                workOrderItemData.residentFacing == true && !workOrderItemData.notifyUsers.isNullOrEmpty()
            )
            view.findViewById<TextView>(R.id.btnAccept).apply {
                // For example, status 1 shows Accept only, 2 shows Complete and Close, 3 shows
                // Reopen and Payment report, and 4 shows Reopen and Close; any other status hides
                // all four.
                setVisible(status == 1 || status == 3 || status == 4)
                setText(if (status == 1) R.string.workorder_accept else R.string.workorder_reopen)
            }
            view.findViewById<View>(R.id.btnComplete).setVisible(status == 2)
            view.findViewById<View>(R.id.btnClose).setVisible(status == 2 || status == 4)
            view.findViewById<View>(R.id.btnPaymentReport).setVisible(status == 3)
            val approveEnabled = workOrderDetailViewModel.getValidateSettingPropertyData()?.approveWorkorderEnable
            // A null approvalStatus is passed as 0, and both buttons get the same status and
            // property approve setting, which may itself be null.
            bindWorkOrderApproveDeclineVisibility(view.findViewById<AppCompatButton>(R.id.btnApprove), workOrderItemData.approvalStatus ?: 0, approveEnabled)
            bindWorkOrderApproveDeclineVisibility(view.findViewById<AppCompatButton>(R.id.btnDecline), workOrderItemData.approvalStatus ?: 0, approveEnabled)

            // Each time details arrive, the list is flagged for refresh and the shared view model
            // receives the new work order.
            sharedWorkOrderViewModel.workOrderListUpdate.value = true
            sharedWorkOrderViewModel.setWorkOrderItemData(workOrderItemData)
            sharedWorkOrderViewModel.mutableWorkOrderItem.value = workOrderItemData
        }
    }

    /**
     * Decline sends the reason as typed after trimming, which may be empty.
     */
    fun approveDeclineWO(approve: Boolean, reason: String) {
        if (approve) {
            workOrderDetailViewModel.approveWorkOrder(workOrderItemData?.id)
        } else {
            workOrderDetailViewModel.declineWorkOrder(workOrderItemData?.id, reason)
        }
    }

    private fun showDialogAcceptReOpenWorkOrder(isReopenCall: Boolean) {
        val message = if (isReopenCall) R.string.workorder_reopen_confirmation else R.string.workorder_accept_confirmation
        context?.alert(getString(message)) {
            positiveButton(R.string.common_ok, WorkOrderStaffDetailFragmentShowDialogAcceptReOpenWorkOrderClosure1x1x1(this@WorkOrderStaffDetailFragment, isReopenCall))
            negativeButton(R.string.common_cancel, WorkOrderStaffDetailFragmentShowDialogAcceptReOpenWorkOrderClosure1x1x2)
        }?.show()
    }

    private fun showDialogDeclineWorkOrder() {
        val context = context ?: return
        // The plain EditText is the dialog's content; its text is read only when Decline is
        // pressed, and Cancel just closes the dialog.
        val reason = EditText(context)
        AlertDialog.Builder(context)
            .setMessage(R.string.workorder_decline_reason)
            .setView(reason)
            .setPositiveButton(R.string.common_decline) { _, _ ->
                if (checkConnection(context)) approveDeclineWO(false, reason.text.toString().trim())
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    private fun showAlertDialog(message: String, title: String) {
        // Anko's alert takes the message first and the title second.
        context?.alert(message, title, WorkOrderStaffDetailFragmentShowAlertDialogAlertDialogClosure)?.show()
    }
}
