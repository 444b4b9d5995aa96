/*
 * Shows the resident's rent balance due and offers buttons that open the payment, auto-payment,
 * card and bank-account screens. On view creation it wires the buttons and starts loading payment
 * sources and the home check. It then registers an observer on the due-amount live data and
 * requests that amount. Both the due-amount and payment-source observers end with
 * onContentLoadEnd, which hides the progress bar and stops the swipe-refresh spinner. A successful
 * result from the amount screen is passed on to the PaymentFragmentListener.
 */
package com.garlero.riseliving.ui.resident.rent.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.rent.autoPayment.AutoPaymentActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccountListActivity
import com.garlero.riseliving.ui.resident.rent.cards.CardsListActivity
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation.SpecifyAmountActivity
import com.garlero.riseliving.ui.resident.rent.viewModel.BankAccountViewModel
import com.garlero.riseliving.ui.resident.rent.viewModel.PaymentViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.visible
import dagger.hilt.android.AndroidEntryPoint
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult

@AndroidEntryPoint(BaseFragment::class)
class PaymentFragment : Hilt_PaymentFragment(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        const val PAID_AMOUNT = "paid_amount"
        /**
         * Extra key under which the last loaded due balance is sent to SpecifyAmountActivity.
         */
        const val TOTAL_AMOUNT = "total_amount"
    }

    private val paymentViewModel: PaymentViewModel by viewModels()
    /**
     * Stays null until onViewCreated, which is why getPaymentSource reads it through ?.
     */
    private var bankAccountViewModel: BankAccountViewModel? = null

    /**
     * Holds 0.0 until a Success result carries a due amount, so pressing Make Payment before
     * loading sends 0.0.
     */
    private var totalAmount: Double = 0.0
    /**
     * A server response without this value leaves the previous value in place; the "no source"
     * check reads these fields rather than the response.
     */
    private var achPaymentSourceType: Int = 0
    private var cardPaymentSourceType: Int = 0

    /**
     * Invoked only when the amount screen opened with request code 1 returns RESULT_OK.
     */
    var mListener: PaymentFragmentListener? = null

    interface PaymentFragmentListener {
        fun onPaymentFinish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bankAccountViewModel = ViewModelProvider(this).get(BankAccountViewModel::class.java)

        requireView().findViewById<Button>(R.id.btnMakePayment).setOnClickListener {
            // Request code 1 must match the check in onActivityResult, or a finished payment never
            // reaches mListener.
            startActivityForResult<SpecifyAmountActivity>(1, TOTAL_AMOUNT to totalAmount, "PAY_FROM" to "rent")
        }

        requireView().findViewById<Button>(R.id.btnAutoPayment).setOnClickListener {
            startActivity<AutoPaymentActivity>()
        }

        requireView().findViewById<LinearLayout>(R.id.llRefreshAmount).setOnClickListener {
            requestLatestDueBalance()
        }

        requireView().findViewById<Button>(R.id.btnManageCards).setOnClickListener {
            startActivity<CardsListActivity>()
        }

        requireView().findViewById<Button>(R.id.btnManageBankAccountsCards).setOnClickListener {
            startActivity<BankAccountListActivity>("displayAccountType" to "account_payments")
        }

        // Registers the payment-source observer and runs the home check only when a connection is
        // available; offline, it just ends loading.
        onContentLoadStart()
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(ContextCompat.getColor(view.context, R.color.colorAccent))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(this)
        observeOnPaymentDueAmount()
        // Requested after the observer is attached, so the Loading and result states reach it.
        paymentViewModel.getPaymentDueAmount()
    }

    /**
     * Returns false only when the user is not known to be a non-Yardi user and yardiStatus is
     * "Eviction". For example, isYardiUser = true with status "Eviction" gives false; isYardiUser
     * = false gives true whatever the status; null userData gives true because its status reads as
     * null.
     */
    private fun canMakePayment(): Boolean {
        return !((getDbHelper().userData == null || getDbHelper().userData.isYardiUser != false)
                && !getDbHelper().userData?.yardiStatus.isNullOrEmpty()
                && getDbHelper().userData?.yardiStatus == "Eviction")
    }

    /**
     * This method will create observer to observe any change in livedata object  [PaymentViewModel.getPaymentDueAmountLiveData()]
     * The observer will be notified if any change occurred in livedata object value
     */
    private fun observeOnPaymentDueAmount() {
        paymentViewModel.paymentDueAmountLiveData.observe(viewLifecycleOwner) {
            when (it) {
                /**
                 * This will be called while data is loading
                 * Check if [SwipeRefreshLayout] is not refreshing then show [showProgress()]
                 */
                is Result.Loading -> {
                    // The full-screen progress appears only for loads not started by a swipe, so
                    // the two indicators are not shown together.
                    if (view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing == false) {
                        showProgress()
                    }
                }

                /**
                 * This will be called when data is loaded successfully
                 * this will get due amount detail
                 */
                is Result.Success -> {
                    it.data.dueAmountData?.dueAmount?.let {
                        totalAmount = it
                        // The sign picks the prefix; the number is formatted by MathUtil to 2
                        // decimals. For example, a due amount of 250.5 yields "$" followed by
                        // MathUtil's 2-decimal form of 250.5.
                        val amount = if(totalAmount < 0.0) {
                            "-$"+MathUtil.roundAndShowDouble(totalAmount, 2)
                        } else {
                            "$"+MathUtil.roundAndShowDouble(totalAmount, 2)
                        }
                        view?.findViewById<TextView>(R.id.tvPrice)?.text = amount
                    }
                    // When paymentAccepted is null, the buttons are left as they are; the shown
                    // code hides them but never shows them again on a later response.
                    it.data.dueAmountData?.paymentAccepted?.let { paymentAccepted ->
                        if (!paymentAccepted || !canMakePayment()) {
                            view?.findViewById<Button>(R.id.btnMakePayment)?.gone()
                            view?.findViewById<Button>(R.id.btnAutoPayment)?.gone()
                        }
                    }
                    // call this method to hide progress bar for success case
                    onContentLoadEnd()
                }

                /**
                 * This will be called while data is failed to load
                 */
                is Result.Failure -> {
                    // Loading ends before the error is shown, so the progress bar or spinner does
                    // not stay up behind the message.
                    onContentLoadEnd()
                    displayError(it.exception.message)
                }
            }
        }
    }

    fun requestLatestDueBalance() {
        paymentViewModel.getPaymentDueAmount()
    }

    private fun getPaymentSource() {
        bankAccountViewModel?.paymentSource?.observe(viewLifecycleOwner) {
            // An empty or null errorMessage is treated as a successful response.
            if (it.errorMessage.isNullOrEmpty()) {
                it?.data?.achPaymentSource?.let {
                    achPaymentSourceType = it
                    App.dataManager.setAchPaymentSource(achPaymentSourceType)
                }
                it?.data?.cardPaymentSource?.let {
                    cardPaymentSourceType = it
                    App.dataManager.setCardPaymentSource(cardPaymentSourceType)
                }
                // no payment source available: hide payment actions and show info text
                if (achPaymentSourceType == 0 && cardPaymentSourceType == 0) {
                    view?.findViewById<LinearLayout>(R.id.llRefreshAmount)?.gone()
                    view?.findViewById<LinearLayout>(R.id.llAutoPayment)?.gone()
                    view?.findViewById<Button>(R.id.btnMakePayment)?.gone()
                    view?.findViewById<Button>(R.id.btnAutoPayment)?.gone()
                    requireView().findViewById<View>(R.id.paymentInfoText).visible()
                }
            } else {
                // Error path; loading still ends after this, at the call below.
                showErrorSnackBarWithAction(it.errorMessage)
            }
            // Runs in both branches, so every payment-source response clears the progress state.
            onContentLoadEnd()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and canceled results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            mListener?.onPaymentFinish()
        }
    }

    fun getHomeCheckAndSave() {
        context?.let {
            // The listener object overrides nothing, so this fragment does not react to the
            // helper's result.
            BaseServerDataHelper.getHomeCheckAndSave(it, false, object : BaseServerDataHelper.Listener {}, dataManager)
        }
    }

    fun setListener(listener: PaymentFragmentListener) {
        mListener = listener
    }

    override fun onContentLoadStart() {
        // Offline, both the payment-source observer registration and the home check are skipped.
        if (checkConnection(context)) {
            getSnackbar()?.dismiss()

            // get payment sources
            getPaymentSource()

            // The home check runs only while the fragment has a view.
            if (view != null) {
                getHomeCheckAndSave()
            }
        } else {
            onContentLoadEnd()
        }
    }

    override fun onContentLoadEnd() {
        hideProgress()
        // stop refreshing
        if (view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing == true) {
            // display swipe down refresh to false
            view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
        }
    }

    override fun onRefresh() {
        // A pull-to-refresh reloads payment sources and the home check, then requests the due
        // amount again.
        onContentLoadStart()
        requestLatestDueBalance()
    }
}
