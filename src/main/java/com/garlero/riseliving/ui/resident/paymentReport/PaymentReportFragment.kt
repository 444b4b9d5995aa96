/*
 * Shows a work order's payment figures and closing notes, then sends either a payment-report
 * update or a work-order closure. The work-order item comes from an activity-scoped shared view
 * model and is read once when the view is created; it fills the amount fields, the notes field
 * and, under enhanced billing, a cost breakdown. On save, the fields are validated against the
 * property settings from dbHelper and passed to the fragment's own view model. The view model's
 * result event then drives a progress indicator, a success alert or a failure toast.
 */
package com.garlero.riseliving.ui.resident.paymentReport

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentPaymentReportBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.WorkorderEmergencyUpdateCloseRequest
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.visible
import dagger.hilt.android.AndroidEntryPoint
import org.jetbrains.anko.alert

/**
 * Hilt builds the generated superclass this class extends, so injection happens before any view
 * code runs.
 */
@AndroidEntryPoint(BaseFragment::class)
class PaymentReportFragment : Hilt_PaymentReportFragment() {
    /**
     * Set in onCreateView; reading it earlier throws because the property is lateinit.
     */
    private lateinit var binding: FragmentPaymentReportBinding
    private val viewModel : PaymentReportViewModel by viewModels()
    /**
     * Scoped to the activity, so other screens in the same activity see the same work-order item.
     */
    internal val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()
    /**
     * Null only when there are no arguments, because Bundle.getBoolean returns false for a missing
     * key; null and false lead to different branches on save.
     */
    private val isPaymentReport: Boolean? by lazy {
        arguments?.getBoolean("wo.payment.report")
    }

    companion object {

        /**
         * Callers put "wo.payment.report", "IS_PAYMENT_NOTES_SHOW" or "IS_PAYMENT_REPORT_EDITABLE"
         * in args to pick the mode and what is visible.
         */
        fun newInstance(args: Bundle) = PaymentReportFragment().apply {
            arguments = args
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached here; the fragment manager attaches the returned root to the container.
        binding = FragmentPaymentReportBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        setOnClickListeners()
        // The shared item is taken once; later changes to it do not refresh these fields.
        setPaymentReportDetails(sharedWorkOrderViewModel.mutableWorkOrderItem.value)
        observeLivedata()
    }

    private fun initUI() {
        // When the notes flag is present, it hides both the save card and the notes block. For
        // example, true hides them and false shows them.
        if(arguments?.containsKey("IS_PAYMENT_NOTES_SHOW") == true){
            setVisible(binding.cardSavePaymentReport,  arguments != null && !arguments?.getBoolean("IS_PAYMENT_NOTES_SHOW")!!)
            setVisible(binding.llPaymentReportNotes,  arguments != null && !arguments?.getBoolean("IS_PAYMENT_NOTES_SHOW")!!)
        }else {
            // Without the notes flag, the editable flag governs only the save card, and a missing
            // key reads as false, so the card stays visible.
            setVisible(binding.cardSavePaymentReport,  arguments != null && !arguments?.getBoolean("IS_PAYMENT_REPORT_EDITABLE")!!)
        }
    }

    private fun observeLivedata(){
        // Bound to the view lifecycle, so events stop after the view is destroyed even if the
        // fragment lives on.
        viewModel.workOrderDetailsEvent.observe(viewLifecycleOwner){
            when (it) {
                is Result.Success -> {
                    val succMessage = it.data.msg
                    hideProgress()
                    if (succMessage != null) {
                        if (succMessage.isNotEmpty()) {
                            // A null or empty message only hides the progress indicator, with no
                            // alert.
                            showAlertDialog(succMessage, resources.getString(R.string.common_alert), PaymentReportFragmentObserveLivedataClosure1x1x1(this@PaymentReportFragment))
                        }
                    }
                }
                is Result.Loading -> showProgress(context?.resources?.getString(R.string.workorder_saving_data))
                is Result.Failure -> {
                    hideProgress()
                    val errMsg = it.exception.message
                    if (errMsg != null) {
                        // A failure whose exception has no message dismisses progress silently.
                        toast(errMsg)
                    }
                }
            }
        }
    }

    private fun setOnClickListeners() {

        // The expand and collapse icons swap with each other, so only one is visible at a time,
        // and clBreakupDetails follows them.
        binding.ivExpandCostBreakup.setOnClickListener {
            visible(binding.ivCollapseCostBreakUp)
            gone(binding.ivExpandCostBreakup)
            visible(requireView().findViewById(R.id.clBreakupDetails))
        }

        binding.ivCollapseCostBreakUp.setOnClickListener {
            gone(binding.ivCollapseCostBreakUp)
            visible(binding.ivExpandCostBreakup)
            gone(requireView().findViewById(R.id.clBreakupDetails))
        }

        // Guards against a null or finishing activity so the back press is not sent during
        // teardown.
        binding.ivClose.setOnClickListener {
            if (activity != null && !requireActivity().isFinishing) {
                requireActivity().onBackPressed()
            }
        }

        // Builds one request from the form and stops at the first validation failure, so no
        // request is sent after any error.
        binding.btnSaveWorkOrderInfo.setOnClickListener {
            val propertyData = dbHelper.validateSettingPropertyData
            val closeWorkOrderRequest = WorkorderEmergencyUpdateCloseRequest()
            closeWorkOrderRequest.closureNote = binding.etPaymentReportNotes.text.toString()
            sharedWorkOrderViewModel.mutableWorkOrderItem.value?.amountDue?.let {
                closeWorkOrderRequest.amountDue = it.toString()
            }

            // An empty field counts as 0. For example, an empty paid field and "40" in the due
            // field pass the comparison below.
            var amountPaid = 0F
            if(!binding.etAmountPaid.text.isNullOrEmpty()){
                // Text that does not parse, such as "12a", shows the field error and returns
                // before anything is sent.
                amountPaid = binding.etAmountPaid.text.toString().toFloatOrNull() ?: run {
                    displayError(context?.resources?.getString(R.string.common_field_validator))
                    return@setOnClickListener
                }
            }
            // The parsed float goes through MathUtil.roundToDigit before being stored on the
            // request, replacing any raw text.
            closeWorkOrderRequest.amountPaid = MathUtil.roundToDigit(amountPaid)

            var amountDue = 0F
            if(!binding.etAmountDue.text.isNullOrEmpty()){
                amountDue = binding.etAmountDue.text.toString().toFloatOrNull() ?: run {
                    displayError(context?.resources?.getString(R.string.common_field_validator))
                    return@setOnClickListener
                }
            }
            closeWorkOrderRequest.amountDue = MathUtil.roundToDigit(amountDue)

            // Paying more than is due is refused. For example, 50 paid against 40 due shows the
            // exceed message.
            if(amountPaid > amountDue){
                displayError(context?.resources?.getString(R.string.workorder_amount_paid_exceed_message))
                return@setOnClickListener
            }

            // Closure type "add" is set only for the explicit false mode; with no arguments,
            // isPaymentReport is null and the type stays unset.
            if(isPaymentReport == false){
                closeWorkOrderRequest.closureType = "add"
            }
            // Amount fields are mandatory only when the property setting value is 2
            val isValid = propertyData?.showWoAmountFieldsTo != 2
                    || ((!closeWorkOrderRequest.amountDue.isNullOrEmpty())
                    && (!closeWorkOrderRequest.amountPaid.isNullOrEmpty() && closeWorkOrderRequest.amountPaid != "." && closeWorkOrderRequest.amountDue != ".")
                    )

            // With showWoAmountFieldsTo of 2, both amounts must be present and not a lone ".";
            // with showWoClosingNotesTo of 2, an empty note also fails.
            if (!isValid || (propertyData?.showWoClosingNotesTo == 2
                            && closeWorkOrderRequest.closureNote.isNullOrEmpty())
            ) {
                displayError(context?.resources?.getString(R.string.common_field_validator))
            } else {
                (activity as BaseActivity).hideKeyboard()
                // True sends a payment-report update; false or null sends a closure, so no
                // arguments at all means the fragment closes the work order.
                if(isPaymentReport == true){
                    viewModel.paymentReportUpdate(
                        sharedWorkOrderViewModel.mutableWorkOrderItem.value,
                        closeWorkOrderRequest
                    )
                } else {
                    viewModel.closeWorkOrder(
                        sharedWorkOrderViewModel.mutableWorkOrderItem.value,
                        closeWorkOrderRequest
                    )
                }
            }
        }
    }

    /**
     * Must run after onViewCreated has a view, because it uses requireView, which throws
     * otherwise.
     */
    private fun setPaymentReportDetails(workOrderItemData: WorkOrderItemData?) {

        // Relabels the screen and the notes hint for closing only when the payment-report flag is
        // explicitly false.
        if(isPaymentReport == false){
            val paymentReportLabel = requireView().findViewById<TextView>(R.id.tvPaymentReportLabel)
            paymentReportLabel.text = context?.resources?.getString(R.string.workorder_close)
            val paymentReportEditText = requireView().findViewById<EditText>(R.id.etPaymentReportNotes)
            paymentReportEditText.hint = context?.resources?.getString(R.string.workorder_closing_note)
        }

        val propertyData = dbHelper.validateSettingPropertyData
        var isBreakupVisible = false

        // Enhanced billing hides the editable amount fields, yet they are still prefilled below
        // and read on save.
        if (propertyData?.enhancedBillingEnabled == true) {
            gone(binding.tvAmountPaidLabel)
            gone(binding.llAmountPaid)
            gone(binding.tvAmountDueLabel)
            gone(binding.llAmountDue)
            // The breakdown group is shown first and hidden again at the end if no component turns
            // out positive.
            if (workOrderItemData?.amountBreakup != null) {
                val amountBreakupData =  workOrderItemData.amountBreakup!!
                visible(binding.groupCostBreakdown)

                // Each component shows its label and value only when it is above zero, so a 0.0 or
                // null cost stays hidden.
                amountBreakupData.labor?.totalCost?.let {
                    if (it > 0.0) {
                        visible(binding.tvLaborCostLabel)
                        visible(binding.tvLaborCost)
                        // The currency string is prefixed to a value that MathUtil formats to two
                        // places with a thousands-grouping pattern.
                        binding.tvLaborCost.text = resources.getString(R.string.common_currency_dollar)+ MathUtil.roundAndShowDouble(it, 2, "###,###,##0.00")
                        isBreakupVisible = true
                    }
                }

                amountBreakupData.labor?.totalTax?.let {
                    if (it > 0.0) {
                        visible(binding.tvLaborTaxLabel)
                        visible(binding.tvLaborTax)
                        binding.tvLaborTax.text = resources.getString(R.string.common_currency_dollar)+ MathUtil.roundAndShowDouble(it, 2, "###,###,##0.00")
                        isBreakupVisible = true
                    }
                }

                amountBreakupData.labor?.totalMarkup?.let {
                    if (it > 0.0) {
                        visible(binding.tvLaborMarkupLabel)
                        visible(binding.tvLaborMarkup)
                        binding.tvLaborMarkup.text = resources.getString(R.string.common_currency_dollar)+ MathUtil.roundAndShowDouble(it, 2, "###,###,##0.00")
                        isBreakupVisible = true
                    }
                }

                amountBreakupData.material?.totalCost?.let {
                    if (it > 0.0) {
                        visible(binding.tvMaterialsCostLabel)
                        visible(binding.tvMaterialsCost)
                        binding.tvMaterialsCost.text = resources.getString(R.string.common_currency_dollar)+ MathUtil.roundAndShowDouble(it, 2, "###,###,##0.00")
                        isBreakupVisible = true
                    }
                }

                amountBreakupData.material?.totalTax?.let {
                    if (it > 0.0) {
                        visible(binding.tvMaterialsTaxLabel)
                        visible(binding.tvMaterialsTax)
                        binding.tvMaterialsTax.text = resources.getString(R.string.common_currency_dollar)+ MathUtil.roundAndShowDouble(it, 2, "###,###,##0.00")
                        isBreakupVisible = true
                    }
                }

                amountBreakupData.material?.totalMarkup?.let {
                    if (it > 0.0) {
                        visible(binding.tvMaterialsMarkupLabel)
                        visible(binding.tvMaterialsMarkup)
                        binding.tvMaterialsMarkup.text = resources.getString(R.string.common_currency_dollar)+ MathUtil.roundAndShowDouble(it, 2, "###,###,##0.00")
                        isBreakupVisible = true
                    }
                }

                amountBreakupData.subtotal?.let {
                    if (it > 0.0) {
                        visible(binding.tvSubtotalLabel)
                        visible(binding.tvSubtotal)
                        binding.tvSubtotal.text = resources.getString(R.string.common_currency_dollar)+ MathUtil.roundAndShowDouble(it, 2, "###,###,##0.00")
                        isBreakupVisible = true
                    }
                }

                amountBreakupData.salesTax?.let {
                    if (it > 0.0) {
                        visible(binding.tvSalesTaxLabel)
                        visible(binding.tvSalesTax)
                        binding.tvSalesTax.text = resources.getString(R.string.common_currency_dollar)+ MathUtil.roundAndShowDouble(it, 2, "###,###,##0.00")
                        isBreakupVisible = true
                    }
                }

                amountBreakupData.markupCost?.let {
                    if (it > 0.0) {
                        visible(binding.tvMarkupCostLabel)
                        visible(binding.tvMarkupCost)
                        binding.tvMarkupCost.text = resources.getString(R.string.common_currency_dollar)+ MathUtil.roundAndShowDouble(it, 2, "###,###,##0.00")
                        isBreakupVisible = true
                    }
                }

                amountBreakupData.total?.let {
                    if (it > 0.0) {
                        visible(binding.tvTotal)
                        visible(binding.tvTotalLabel)
                        binding.tvTotal.text = resources.getString(R.string.common_currency_dollar)+ MathUtil.roundAndShowDouble(it, 2, "###,###,##0.00")
                        isBreakupVisible = true
                    }
                }
            }
        }

        // Prefills each amount only when the item has a value, so an empty field keeps its layout
        // default.
        workOrderItemData?.amountDue?.let {
            requireView().findViewById<EditText>( R.id.etAmountDue).setText(MathUtil.roundAndShowDouble(it,2).toString())
        }

        workOrderItemData?.amountPaid?.let {
            requireView().findViewById<EditText>( R.id.etAmountPaid).setText(MathUtil.roundAndShowDouble(it,2).toString())
        }

        // A null closure note is passed straight to setText.
        requireView().findViewById<EditText>( R.id.etPaymentReportNotes).setText(workOrderItemData?.closureNote)

        // isBreakupVisible stays false when billing is off, the breakup is null, or every
        // component is zero or less; the group is hidden in all three cases.
        if (!isBreakupVisible) {
            gone(binding.groupCostBreakdown)
        }
    }

    /**
     * Does nothing if the fragment is detached, because context is null then.
     */
    private fun showAlertDialog(
        alertText: String,
        title: String,
        onClick: () -> Unit
    ) {
        context?.alert(
            alertText,
            title
        ) {
            // The OK button runs the callback handed in by the caller.
            positiveButton(R.string.common_ok, PaymentReportFragmentShowAlertDialogAlertDialogClosure1x1(this@PaymentReportFragment, onClick))
        }?.show()
    }
}
