/*
 * Lets a resident enter or confirm an amount, pick a saved card or bank account, see the
 * processing fee, and then pay rent or book a reservation. On create it fills the amount from the
 * launching intent, sets up listeners and observers, and asks OneTimePaymentViewModel for the
 * saved payment sources. LiveData from that view model rebuilds the lists, toggles views and
 * starts fee requests. Fee and payment calls go through ApiHelper.enqueueWithRetry and write back
 * into shared fields such as paymentType, totalAmountBase and totalAmount. The PAY_FROM extra
 * splits the flow: "rent" runs a duplicate check before makePayment, and any other value goes to
 * addReservationEvent.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.garlero.riseliving.utils.views.ExpandCollapseTextView
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.App
import com.garlero.riseliving.DataDogLogger
import com.garlero.riseliving.R
import com.garlero.riseliving.highLight
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.user.BankAccount
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.resident.payments.DuplicatePaymentRequest
import com.garlero.riseliving.models.resident.payments.DuplicatePaymentResponse
import com.garlero.riseliving.models.resident.payments.GetProcessingFeeResponse
import com.garlero.riseliving.models.resident.payments.MakePaymentRequest
import com.garlero.riseliving.models.resident.payments.MakePaymentResponse
import com.garlero.riseliving.models.resident.payments.PaymentsPropertySettings
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.dialogs.ActionAlertDialog
import com.garlero.riseliving.ui.common.reservation.details.ReservationsBookingDetailsFragment
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccountListActivity
import com.garlero.riseliving.ui.resident.rent.cards.CardsListActivity
import com.garlero.riseliving.ui.resident.workorders.ValidationFieldItem
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.alert
import org.jetbrains.anko.okButton
import org.jetbrains.anko.startActivityForResult
import retrofit2.Call
import timber.log.Timber

/**
 * Each of these view accessors calls findViewById on every read, so nothing is cached and each use
 * looks the view up again. They only return a view after setContentView has run in onCreate.
 */
private val SpecifyAmountActivity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
private val SpecifyAmountActivity.etAmount: EditText get() = findViewById(R.id.etAmount)
private val SpecifyAmountActivity.tvOutstandingAmount: TextView get() = findViewById(R.id.tvOutstandingAmount)
private val SpecifyAmountActivity.tvInfoAboutCreditCards: TextView get() = findViewById(R.id.tvInfoAboutCreditCards)
private val SpecifyAmountActivity.tvInfoAboutBankAccounts: TextView get() = findViewById(R.id.tvInfoAboutBankAccounts)
private val SpecifyAmountActivity.tvNote: TextView get() = findViewById(R.id.tvNote)
private val SpecifyAmountActivity.tvAmountToPay: TextView get() = findViewById(R.id.tvAmountToPay)
private val SpecifyAmountActivity.rvCreditCards: RecyclerView get() = findViewById(R.id.rvCreditCards)
private val SpecifyAmountActivity.rvBankAccounts: RecyclerView get() = findViewById(R.id.rvBankAccounts)
private val SpecifyAmountActivity.btnPayViaCard: Button get() = findViewById(R.id.btnPayViaCard)
private val SpecifyAmountActivity.btnPayViaBankAccount: Button get() = findViewById(R.id.btnPayViaBankAccount)
private val SpecifyAmountActivity.btnManageCards: Button get() = findViewById(R.id.btnManageCards)
private val SpecifyAmountActivity.btnManageBankAccounts: Button get() = findViewById(R.id.btnManageBankAccounts)
private val SpecifyAmountActivity.btnMakePayment: Button get() = findViewById(R.id.btnMakePayment)
private val SpecifyAmountActivity.cbTermsConditions: CheckBox get() = findViewById(R.id.cbTermsConditions)
private val SpecifyAmountActivity.tvTermsConditions: ExpandCollapseTextView get() = findViewById(R.id.tvTermsConditions)

@AndroidEntryPoint(BaseActivity::class)
class SpecifyAmountActivity : Hilt_SpecifyAmountActivity() {

    // Each emission of the matching list LiveData creates a new adapter. These fields stay null
    // until the first emission, which is why the UI-state observer reaches them through safe
    // calls.
    private var bankAccountsPaymentAdapter: BankAccountPaymentAdapter? = null
    private var cardsPaymentAdapter: CardPaymentAdapter? = null
    // Source type codes read in setPaymentSource, 0 when unset. For bank payments, 2 selects
    // "dwolla" and the Agree and Pay label. For cards, 1, 2 and 3 map to stripe, dwolla and adyen.
    // A value of 0 stops processPaymentDetailResponse from preselecting a default of that kind.
    private var achPaymentSourceType = 0
    private var cardPaymentSourceType = 0
    // totalAmountBase is the amount typed in or passed in, and totalAmount is that amount plus
    // processingFee. For a base of 100 and a fee of 2.95, totalAmount becomes 102.95, and
    // makePayment sends that as amountToPay for rent.
    private var totalAmountBase = 0.0
    private var totalAmount = 0.0
    // A processing fee response overwrites these only with its non-null values, so an earlier
    // value survives a response that omits it. processingFee is also computed locally by the two
    // manage buttons.
    private var processingFee = 0.0
    private var adminFee = 0.0
    private var gatewayFee = 0.0
    private var propertyFee = 0.0
    // These come either from a default bank account in calculatePlaidBankVerificationFee or from
    // the extras of a list-screen result in onActivityResult. In this activity they are read only
    // when building the fee summary text.
    private var plaidBankVerificationFeeAmount = 0.0
    private var applyCustomPlaidBankVerificationFee = false
    // The manage buttons read the admin commission and property fee percentages from here.
    private var paymentsPropertySettings = PaymentsPropertySettings()
    // showReservationSuccessDialog builds this once and reuses it on later calls.
    private var actionAlertDialog: ActionAlertDialog? = null
    // Holds the last fee summary so setCardName can append the card line without rebuilding the
    // text.
    private var amountPaySummaryText = ""
    // 0 means no method chosen, 1 means card and 2 means bank account. onActivityResult copies the
    // request code straight into this field, so the card and bank list screens are started with
    // request codes 1 and 2.
    private var paymentType = 0
    // The pay and manage buttons check this list before acting and show the textError of the first
    // invalid item. While the list is empty, any returns false and every check passes.
    private var validationFields: ArrayList<ValidationFieldItem> = ArrayList()
    private val oneTimePaymentViewModel: OneTimePaymentViewModel by viewModels()
    // Mirrors showMakePayment from the UI state and is also set by any OK result from a list
    // screen. Together with the terms checkbox, it gates the pay button.
    private var isAccountSelected = false
    // The data part of the last BankAccountList response. isCardExist, isBankAccountExist and the
    // terms text all read it, so they give false or null until the first fetch succeeds.
    private var accountsData: BankAccountList.Data? = null

    // initUi registers the listeners and LiveData observers before getSavedAccountsAndCards starts
    // the fetch, so bankListLiveData's observer is already in place when the result arrives.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_specify_amount)
        initUi()
        getSavedAccountsAndCards()
    }

    // One set value is enough to return true. For example, paymentType 0 with a selected card id
    // "c1" still allows the fee call.
    private fun shouldCallProcessingFeeApi(): Boolean {
        // Skip the fee request while nothing has been chosen yet
        if (paymentType == 0 &&
            oneTimePaymentViewModel.activityResultPaymentType == null &&
            oneTimePaymentViewModel.selectedBankId.isEmpty() &&
            oneTimePaymentViewModel.selectedCardId.isEmpty()
        ) {
            return false
        }
        return true
    }


    // RxBinding emits the current text on subscribe and then each change. debounce waits until the
    // text has been still for one second, so typing 125 yields one event carrying "125". debounce
    // delivers on RxJava's computation scheduler, which is why the UI work is wrapped in
    // runOnUiThread.
    private fun setOnTextChangeListeners() {
        RxTextView.textChanges(etAmount)
            .debounce(1000, TimeUnit.MILLISECONDS)
            .subscribe({
                try {
                    // totalAmountBase is written here on the debounce thread. Blank or non-numeric
                    // text throws, and the catch resets the summary to zeros and the base to 0.0.
                    // A valid entry such as "80.5" stores 80.5 and may start getProcessingFee.
                    totalAmountBase = it.toString().toDouble()
                    runOnUiThread {
                        if (shouldCallProcessingFeeApi()) {
                            getProcessingFee()
                        }
                    }
                } catch (ex: Exception) {
                    runOnUiThread {
                        setAmount("Amount Due: $0.00\nProcessing Fees: $0.00\n Total Due: $0.00")
                    }
                    totalAmountBase = 0.0
                }
            })
    }

    private fun setUserEnteredAmountAndOutstandingAmount() {
        // Reservation flows take the paid_amount extra in place of total_amount. Both extras
        // default to 0.0 when missing.
        totalAmountBase = intent.getDoubleExtra("total_amount", 0.0)

        if(intent.getStringExtra("PAY_FROM") == "reservation"){
            totalAmountBase = intent.getDoubleExtra("paid_amount", 0.0)
        }
        // The outstanding label is filled before clamping, so a negative amount appears in the
        // label while the field is set from 0.0.
        tvOutstandingAmount.text = resources.getString(R.string.common_outstanding_amt) + " $" +
                MathUtil.roundAndShowDouble(totalAmountBase, 2)
        if(totalAmountBase <= 0.0){
            totalAmountBase = 0.0
        }
        // initUi attaches the text listener after this call, but RxBinding's initial emission
        // still delivers this prefilled value, so a fee check can follow after the one-second
        // debounce.
        etAmount.setText(MathUtil.roundAndShowDouble(totalAmountBase, 2))
        // Only rent payments let the user change the amount; other flows pay the passed amount as
        // it is.
        if(intent.getStringExtra("PAY_FROM") != "rent"){
            etAmount.isEnabled = false
        }
    }

    // Both fall back to 0 when dataManager has no value. This must run before the first payment
    // details response, because that response checks both values.
    private fun setPaymentSource(){
        achPaymentSourceType = dataManager.achPaymentSource ?: 0
        cardPaymentSourceType = dataManager.cardPaymentSource ?: 0
    }

    // Four observers drive this screen: the list LiveData rebuild the adapters, processingFeeEvent
    // starts fee requests, the UI state sets visibility and the pay button, and bankListLiveData
    // carries the fetch result.
    private fun observeLiveData(){
        // Each emission replaces the adapter and the layout manager instead of updating the
        // existing ones. The adapter receives this activity as its second argument.
        oneTimePaymentViewModel.cardList.observe(this) { cardsList ->
            cardsPaymentAdapter = CardPaymentAdapter(cardsList, this)
            rvCreditCards.adapter = cardsPaymentAdapter
            val layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
            rvCreditCards.layoutManager = layoutManager
            rvCreditCards.setHasFixedSize(true)
            rvCreditCards.isNestedScrollingEnabled = false
        }

        oneTimePaymentViewModel.bankAccountList.observe(this) {  bankAccountsList ->
            bankAccountsPaymentAdapter = BankAccountPaymentAdapter(bankAccountsList, this)
            rvBankAccounts.adapter = bankAccountsPaymentAdapter
            val layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
            rvBankAccounts.layoutManager = layoutManager
            rvBankAccounts.setHasFixedSize(true)
            rvBankAccounts.isNestedScrollingEnabled = false
        }

        // When the event asks for a fee, its payment type, if present, replaces paymentType first.
        // getProcessingFee then builds the request for that kind of source.
        oneTimePaymentViewModel.processingFeeEvent.observe(this) { event ->
            if (event.shouldCalculateProcessingFee) {
                event.requestCodePaymentType?.let {
                    paymentType = it
                }
                enableMakePaymentButton()
                getProcessingFee()
            }

        }
        // notifyDataSetChanged runs on both adapters for every state so their rows rebind. The
        // safe calls skip adapters that have not been built yet.
        oneTimePaymentViewModel.editOneTimePaymentUIState.observe(this) { state ->
            cardsPaymentAdapter?.notifyDataSetChanged()
            bankAccountsPaymentAdapter?.notifyDataSetChanged()
            rvCreditCards?.setVisible(state.showCreditCardsRecyclerView)
            rvBankAccounts?.setVisible(state.showBankAccountsRecyclerView)
            // A method button is highlighted when its list is shown or when its no-sources message
            // is shown.
            btnPayViaCard.highLight(applicationContext, state.showCreditCardsRecyclerView || state.showNoCardsAddedMessage)
            btnPayViaBankAccount.highLight(applicationContext, state.showBankAccountsRecyclerView || state.showNoBankAccountsAddedMessage)
            tvInfoAboutCreditCards.setVisible(state.showNoCardsAddedMessage)
            tvInfoAboutBankAccounts.setVisible(state.showNoBankAccountsAddedMessage)
            btnPayViaCard.setVisible(state.showPayViaCardButton)
            btnPayViaBankAccount.setVisible(state.showPayViaBankButton)
            btnManageCards.setVisible(state.showManageCardsButton)
            btnManageBankAccounts.setVisible(state.showManageBankAccountsButton)
            // The progress indicator follows the view model's loading flag for every state.
            if (state.isLoading) {
                showProgress()
            } else {
                hideProgress()
            }
            tvNote.setVisible(state.showMakePayment)
            tvAmountToPay.setVisible(state.showMakePayment)
            btnMakePayment.setVisible(state.showMakePayment)
            // Showing the pay section counts as having a source selected. The pay button also
            // needs the terms checkbox, which enableMakePaymentButton checks right after.
            isAccountSelected = if(state.showMakePayment){
                true
            } else {
                false
            }
            enableMakePaymentButton()
            // The terms text and the button label depend on paymentType, so they refresh on every
            // state.
            setPaymentButtonAndTermsText()
        }
        // Loading shows progress. A failure hides progress and shows the exception message.
        // Success goes to processPaymentDetailResponse, which does not hide progress itself.
        oneTimePaymentViewModel.bankListLiveData.observe(this, Observer {
            it?.let { response ->
                when (response) {
                    is Result.Loading -> {
                        showProgress()
                    }
                    is Result.Failure -> {
                        hideProgress()
                        showSnackBarWithAction(response.exception.message)
                    }
                    is Result.Success -> {
                        processPaymentDetailResponse(response.data)
                    }
                }
            }
        })
    }

    private fun setOnClickListeners() {
        // Only switching methods asks the view model for the other list. A second tap on the
        // active method just re-highlights the two buttons.
        btnPayViaBankAccount.setOnClickListener {
            if (paymentType != 2) {
                paymentType = 2
                oneTimePaymentViewModel.showBankAccountList()
            }
            btnPayViaBankAccount.highLight(applicationContext, true)
            btnPayViaCard.highLight(applicationContext, false)
        }

        btnPayViaCard.setOnClickListener {
            if (paymentType != 1) {
                paymentType = 1
                oneTimePaymentViewModel.showCardsList()
            }
            btnPayViaCard.highLight(applicationContext, true)
            btnPayViaBankAccount.highLight(applicationContext, false)
        }

        // Validation runs first. A zero or negative base amount then shows the greater-than-zero
        // alert. Rent checks for duplicates with empty ids and 0.0, because checkDuplicatePayment
        // and makePayment read totalAmountBase and totalAmount for rent. Other flows book the
        // reservation directly with progress shown.
        btnMakePayment.setOnClickListener {
            if (validationFields.any { !it.isValid() }) {
                val invalidValidationFieldItem = validationFields.first { !it.isValid() }
                invalidValidationFieldItem.textError?.let {
                    showDialogAlert(
                        it,
                        resources.getString(R.string.common_alert)
                    )
                }
                return@setOnClickListener
            }
            if (totalAmountBase > 0) {
                if (intent.getStringExtra("PAY_FROM") == "rent") {
                    checkDuplicatePayment("", "", 0.0)
                } else {
                    showProgress()
                    addReservationEvent()
                }
            } else {
                showDialogAlert(
                    resources.getString(R.string.reservation_amount_due_greater_than_zero),
                    resources.getString(R.string.common_alert)
                )
            }
        }
        btnManageCards.setOnClickListener {
            if (validationFields.any { !it.isValid() }) {
                val invalidValidationFieldItem = validationFields.first { !it.isValid() }
                invalidValidationFieldItem.textError?.let {
                    showDialogAlert(
                        it,
                        resources.getString(R.string.common_alert)
                    )
                }
                return@setOnClickListener
            }
            // With both percentages set, the fee is computed locally. Commission 2 and property
            // fee 1 on a base of 200 give 4 + 2 = 6, so totalAmount is 206. Without both
            // percentages, the last processingFee is reused.
            if (paymentsPropertySettings.adminCommissionRatePercentage != null &&
                paymentsPropertySettings.propertyFeePercentage != null
            ) {
                processingFee = paymentsPropertySettings.adminCommissionRatePercentage!!
                    .times(totalAmountBase)
                    .div(100) +
                    totalAmountBase.times(
                        paymentsPropertySettings.propertyFeePercentage!!
                    ).div(100)
            }
            totalAmount = totalAmountBase + processingFee
            // Recording the result type makes processPaymentDetailResponse, after the return,
            // consider only the card default. Request code 1 becomes paymentType in
            // onActivityResult.
            oneTimePaymentViewModel.activityResultPaymentType = 1
            paymentType = 1
            startActivityForResult<CardsListActivity>(1, "isChoice" to false)
        }

        btnManageBankAccounts.setOnClickListener {
            if (validationFields.any { !it.isValid() }) {
                val invalidValidationFieldItem = validationFields.first { !it.isValid() }
                invalidValidationFieldItem.textError?.let {
                    showDialogAlert(
                        it,
                        resources.getString(R.string.common_alert)
                    )
                }
                return@setOnClickListener
            }
            if (paymentsPropertySettings.adminCommissionRatePercentage != null &&
                paymentsPropertySettings.propertyFeePercentage != null
            ) {
                processingFee = paymentsPropertySettings.adminCommissionRatePercentage!!
                    .times(totalAmountBase)
                    .div(100) +
                        totalAmountBase.times(
                            paymentsPropertySettings.propertyFeePercentage!!
                        ).div(100)
            }
            totalAmount = totalAmountBase + processingFee
            // Same as the card button but for bank accounts: result type and request code 2, plus
            // a displayAccountType extra for the list screen.
            oneTimePaymentViewModel.activityResultPaymentType = 2
            paymentType = 2
            startActivityForResult<BankAccountListActivity>(
                2,
                "isChoice" to false,
                "displayAccountType" to "account_payments"
            )
        }
    }

    private fun setUpActionBar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    // The listener is set before the saved acceptance is restored. If restoring changes the
    // checked state, enableMakePaymentButton also runs then.
    private fun setUpCheckChangeListeners() {
        cbTermsConditions.setOnCheckedChangeListener { _, _ ->
            enableMakePaymentButton()
        }
        cbTermsConditions.isChecked =
            dataManager.isPaymentTermsAndConditionsAccepted ?: false
    }

    // setPaymentSource runs before any fetch result can arrive, and the amount is filled before
    // the text listener subscribes. The observers come last, but still before onCreate starts the
    // fetch.
    override fun initUi() {
        setUpActionBar()
        setPaymentSource()
        setUserEnteredAmountAndOutstandingAmount()
        setOnTextChangeListeners()
        setOnClickListeners()
        setUpCheckChangeListeners()
        initTermsConditionsInfo()
        observeLiveData()
    }

    // Tells the caller the booking screen closed, by returning RESULT_OK with
    // RESERVATION_BOOKING_SCREEN_CLOSED set to true, then finishes. The success and error alerts
    // reach this through showDialogAlert.
    fun closeSpecificAmountActivity() {
        val resultIntent = Intent()
        resultIntent.putExtra(
            "RESERVATION_BOOKING_SCREEN_CLOSED", true
        )
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    // A disabled button is also dimmed to half opacity. For example, a checked box with no source
    // selected still leaves the button disabled at 0.5.
    private fun enableMakePaymentButton() {
        if (cbTermsConditions.isChecked && isAccountSelected) {
            btnMakePayment.isEnabled = true
            btnMakePayment.alpha = 1f
        } else {
            btnMakePayment.isEnabled = false
            btnMakePayment.alpha = .5f
        }
    }

    /**
     * used to get saved accounts & cards
     */
    private fun getSavedAccountsAndCards() {
        // The PAY_FROM value is null when the extra is missing. The result arrives through
        // bankListLiveData. This runs again after every activity result so the lists reflect
        // changes made on the list screens.
        oneTimePaymentViewModel.fetchPaymentDetails(intent.getStringExtra("PAY_FROM"))
    }

    // Chooses a default source to preselect. The bank step runs before the card step, so if both
    // qualify and no activity result type is set, paymentType ends as 1: a verified default
    // account sets 2, then a default card with a Stripe or Adyen id sets 1. An activity result
    // type of 1 or 2 limits the choice to that kind. Only the bank step requires PAY_FROM "rent".
    private fun processPaymentDetailResponse(data: BankAccountList) {
        accountsData = data.data
        accountsData?.bankAccounts?.let { bankAccounts ->
            bankAccounts.find { bankAccount -> bankAccount.isDefaultSource == true && bankAccount.status == "verified" && bankAccount.isDeleted == false }?.id?.let {
                if (intent.getStringExtra("PAY_FROM") == "rent" &&
                    achPaymentSourceType != 0 &&
                    (oneTimePaymentViewModel.activityResultPaymentType == null || oneTimePaymentViewModel.activityResultPaymentType == 2)) {
                    paymentType = 2
                    // The verification fee from this account is stored here, and the card step
                    // that follows does not clear it.
                    calculatePlaidBankVerificationFee(bankAccounts.find { bankAccount -> bankAccount.isDefaultSource == true && bankAccount.status == "verified" && bankAccount.isDeleted == false }!!)
                    try {
                        // Refreshes the base from the field, which the user may have edited. A
                        // non-numeric field keeps the previous value.
                        totalAmountBase = etAmount.text.toString().toDouble()
                    } catch (ex: Exception) {
                    }
                }
            }
        }
        accountsData?.savedCards?.let { savedCards ->
            savedCards.find { it.isDefaultSource == true && it.isDeleted == false }?.let { card ->
                if ((card.stripeCardId ?: card.adyenCardId) != null &&
                    cardPaymentSourceType != 0 &&
                    (oneTimePaymentViewModel.activityResultPaymentType == null || oneTimePaymentViewModel.activityResultPaymentType == 1)){
                    paymentType = 1
                    try {
                        totalAmountBase = etAmount.text.toString().toDouble()
                    } catch (ex: Exception) {
                    }
                }
            }
        }
        // The view model gets the raw data together with the payment type chosen above, or the
        // unchanged paymentType when no default qualified.
        oneTimePaymentViewModel.setCardAndBankAccountsData(data.data, intent.getStringExtra("PAY_FROM"), paymentType)
    }

    private fun setPaymentButtonAndTermsText() {
        // ACH terms show only for paymentType 2. Any other value, including 0, shows the card
        // terms.
        val termsConditions = if (paymentType == 2) {
            accountsData?.achTermsAndConditions
        } else {
            accountsData?.cardTermsAndConditions
        }
        tvTermsConditions?.displayExpandableText(termsConditions)
        // The label reads Agree and Pay only for bank payments that use ACH source type 2.
        btnMakePayment.text = if (achPaymentSourceType == 2 &&
                paymentType == 2
        ) {
            resources.getString(R.string.common_agree_and_pay)
        } else {
            resources.getString(R.string.common_pay)
        }
    }

    // For rent, the amount checked is totalAmountBase, without fees; other flows check
    // amountToPay. A non-duplicate result goes straight to makePayment, which keeps progress
    // showing. A duplicate with both a title and a description asks the user; if either is
    // missing, only progress is hidden. A null response also only hides progress.
    private fun checkDuplicatePayment(reservationId: String, chargeId: String, amountToPay: Double) {
        hideKeyboard()
        showProgress()
        val request = DuplicatePaymentRequest()
        request.propertyId = dataManager.propertyId
        if (intent.getStringExtra("PAY_FROM") == "rent") {
            request.chargeAmount = totalAmountBase
        } else {
            request.chargeAmount = amountToPay
        }

        val call = App.serverResidentAPI.checkDuplicatePayment(
            dataManager.userId, request
        )
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<DuplicatePaymentResponse> {
            override fun onResponse(response: DuplicatePaymentResponse?) {
                response?.let {
                    if (!it.isDuplicatePayment) {
                        makePayment(reservationId, chargeId, amountToPay)
                    } else {
                        hideProgress()
                        it.title?.let { it1 ->
                            it.description?.let { it2 ->
                                showDuplicatePaymentDialog(
                                    reservationId,
                                    chargeId,
                                    amountToPay,
                                    it1,
                                    it2
                                )
                            }
                        }
                    }
                } ?: run {
                    hideProgress()
                }
            }

            // The error is shown through displayErrorFromErrorModel and no payment is attempted.
            override fun onFailure(call: Call<DuplicatePaymentResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                Timber.d("Throwable " + errorModel?.msg)
                displayErrorFromErrorModel(errorModel)
                hideProgress()
            }
        })
    }

    // Shown only while the activity is not finishing, and it cannot be dismissed by back or an
    // outside tap. The user must choose Yes, which pays anyway, or No.
    private fun showDuplicatePaymentDialog(
        reservationId: String,
        chargeId: String,
        amountToPay: Double,
        title: String,
        message: String
    ) {
        val alertBuilder = alert(message, title) {
            positiveButton(resources.getString(R.string.common_yes)) {
                makePayment(reservationId, chargeId, amountToPay)
            }
            negativeButton(resources.getString(R.string.common_no)) {
                it.dismiss()
            }
        }
        if (!isFinishing) {
            val dialog = alertBuilder.show()
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
        }
    }

    // chargeAmount always carries totalAmountBase. A paymentType of 1 or 2 sets the method and the
    // matching selected id; any other value leaves both unset in the request.
    fun makePayment(reservationId: String, chargeId: String, amountToPay: Double) {
        hideKeyboard()
        showProgress()
        val makePaymentRequest = MakePaymentRequest()
        makePaymentRequest.chargeAmount = totalAmountBase
        when (paymentType) {
            1 -> {
                makePaymentRequest.paymentType = "credit_debit_card"
                oneTimePaymentViewModel.selectedCardId?.let { cardId ->
                    makePaymentRequest.selectedCardId = cardId
                }
            }
            2 -> {
                makePaymentRequest.paymentType = "bank_account"
                oneTimePaymentViewModel.selectedBankId?.let { bankId ->
                    makePaymentRequest.selectedBankId = bankId
                }
            }
        }
        dataManager.propertyId?.let { makePaymentRequest.propertyId = it }
        // Rent sends totalAmount, which is base plus processing fee without any verification fee,
        // through roundTo100Double. Other flows send the given chargeId and amountToPay.
        if (intent.getStringExtra("PAY_FROM") == "rent") {
            makePaymentRequest.amountToPay = MathUtil.roundTo100Double(totalAmount)
        } else {
            makePaymentRequest.chargeId = chargeId
            makePaymentRequest.amountToPay = MathUtil.roundTo100Double(amountToPay)
        }
        val call = App.serverResidentAPI.makePayment(dataManager.userId, makePaymentRequest)
        // processResponse handles a response, which may be null. A transport failure shows the
        // error, hides progress and logs the failed request.
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<MakePaymentResponse> {
            override fun onResponse(response: MakePaymentResponse?) {
                processResponse(makePaymentRequest,response, call, reservationId)
            }
            override fun onFailure(call: Call<MakePaymentResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                Timber.d( " onFailure " + errorModel?.msg)
                displayErrorFromErrorModel(errorModel)
                hideProgress()
                logPaymentFailed(errorModel?.msg, call, makePaymentRequest)
            }
        })
    }

    // Builds one log entry from the message, the URL of the Retrofit call's request and the
    // request serialized by BaseUtil.toJson, tagged "Payment". A null call puts a null URL into
    // the text.
    private fun logPaymentFailed(msg: String?, call: Call<MakePaymentResponse>?, makePaymentRequest: MakePaymentRequest) {
        val url = call?.request()?.url
        val body = BaseUtil.toJson(makePaymentRequest)
        DataDogLogger.sendIssue("Make Payment Failed", "Message: $msg\nRequest Url: $url\nRequest Body: $body", "Payment")
    }

    // The message is the server text only if it contains "failed"; otherwise it is the amenity
    // display name. Because the dialog is built once, later calls reuse its first message, while
    // each show attaches a new listener.
    private fun showReservationSuccessDialog(message: String?, reservationId: String, amenityDisplayName: String?) {
        if (actionAlertDialog == null) {
            actionAlertDialog = ActionAlertDialog.Builder(this)
                .setTitle(R.string.reservation_booking_successful_label)
                .setMessage(if (message?.contains("failed") == true) message else amenityDisplayName)
                .setCancelBtnLabel(R.string.common_close)
                .setActionBtnLabel(R.string.common_view_details)
                .setActionBtnColor(R.color.blueTheme)
                .setCancelable(false)
                .setCancelableTouchOutSide(false)
                .build()
        }
        // View Details hands the reservation id back to the caller. Close returns the
        // screen-closed flag instead.
        actionAlertDialog?.show(object : ActionAlertDialog.OnActionClickListener {
            override fun onActionClick() {
                redirectToPreviousActivityIfUserWantsToViewBookingDetails(reservationId)
            }

            override fun onCancelClick() {
                redirectToAmenityListing()
            }
        })
    }

    // Returns a bundle with the reservation id as service_id and is_create true, plus the
    // RESERVATION_BOOKING_VIEW_DETAILS flag, so the calling screen can open the booking details.
    // This activity then finishes.
    private fun redirectToPreviousActivityIfUserWantsToViewBookingDetails(serviceId: String) {
        val bundle = Bundle()
        bundle.putString("service_id", serviceId)
        bundle.putBoolean("is_create", true)

        val resultIntent = Intent()
        resultIntent.putExtra(
            "RESERVATION_BOOKING_DETAILS_BUNDLE",
            bundle
        )
        resultIntent.putExtra(
            "RESERVATION_BOOKING_VIEW_DETAILS", true
        )
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    // Opens the details fragment inside this activity, using the same bundle keys that are
    // otherwise returned to the caller.
    private fun redirectToBookingDetails(serviceId: String) {
        val bundle = Bundle()
        bundle.putString("service_id", serviceId)
        bundle.putBoolean("is_create", true)
        redirectToDetailsScreen(bundle)
    }

    // Gives the same result as closeSpecificAmountActivity: RESULT_OK with
    // RESERVATION_BOOKING_SCREEN_CLOSED set to true.
    private fun redirectToAmenityListing() {
        val resultIntent = Intent()
        resultIntent.putExtra(
            "RESERVATION_BOOKING_SCREEN_CLOSED", true
        )
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    // Pressing OK finishes with the screen-closed result only when isFinish is true and
    // isWeeklyLimitReach is false. The weekly-limit alert passes true for both, so the screen
    // stays open.
    fun showDialogAlert(alertText: String, title: String, isFinish: Boolean, reservationId: String, isWeeklyLimitReach: Boolean = false) {
        alert(alertText, title) {
            okButton {
                if (isFinish && !isWeeklyLimitReach) {
                    closeSpecificAmountActivity()
                }
            }
        }.show()
    }

    // Makes the toolbar's up arrow act like the back button.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    // The added flags set the fragment's toolbar type and hide the default toolbar and the bottom
    // tabs. The fragment is added through addFragment with 0 as the second argument.
    fun redirectToDetailsScreen(bundle: Bundle) {
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        addFragment(ReservationsBookingDetailsFragment.newInstance(bundle), 0)
    }

    // Sends nothing unless the selected card id or bank id matches a non-deleted saved item. The
    // card and bank branches choose the gateway name, the method and the id, and set the note
    // text. With paymentType 0, all three stay empty strings.
    private fun getProcessingFee() {
        if (!isCardExist(oneTimePaymentViewModel.selectedCardId) &&
            !isBankAccountExist( oneTimePaymentViewModel.selectedBankId)
        ) {
            return
        }
        var paymentSource = ""
        var paymentMethod = ""
        var paymentSourceId = ""
        when (paymentType) {
            1 -> {
                oneTimePaymentViewModel.selectedCardId?.let {
                    paymentSourceId = it
                }
                // Card source 1 or any unlisted value gives stripe, 2 gives dwolla and 3 gives
                // adyen. For example, 3 sends "adyen" with method credit_debit_card.
                when (cardPaymentSourceType) {
                    1 -> paymentSource = "stripe"
                    2 -> paymentSource = "dwolla"
                    3 -> paymentSource = "adyen"
                    else -> paymentSource = "stripe"
                }
                tvNote.text = resources.getString(R.string.common_processing_fee_msg)
                paymentMethod = "credit_debit_card"
            }
            2 -> {
                oneTimePaymentViewModel.selectedBankId?.let {
                    paymentSourceId = it
                }
                // Only ACH source 2 uses dwolla; 0, 1 and any other value use stripe.
                paymentSource = if (achPaymentSourceType == 2) {
                    "dwolla"
                } else {
                    "stripe"
                }
                tvNote.text = resources.getString(R.string.common_processing_fee_note)
                paymentMethod = "bank_account"
            }
        }
        // A non-numeric field stops here after the note text has already changed. The request
        // itself sends totalAmountBase, not this text.
        val amountText = etAmount.text.toString()
        if (amountText.toDoubleOrNull() == null) {
            return
        }
        showProgress()
        val call = App.serverResidentAPI.getProcessingFee(
            totalAmountBase.toString(),
            paymentSource,
            paymentMethod,
            dataManager.propertyId,
            dataManager.userId,
            dataManager.userType,
            paymentSourceId
        )
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GetProcessingFeeResponse> {
            override fun onResponse(response: GetProcessingFeeResponse?) {
                // The view model learns of success before the response is read, even when the body
                // is null or its code is not 200. On failure it is told after handleError.
                oneTimePaymentViewModel.handleProcessingFeeSuccess(paymentType)
                handleProcessingFeeResponse(response)
                hideProgress()
            }
            override fun onFailure(call: Call<GetProcessingFeeResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                Timber.d("getCategories " + errorModel?.msg)
                handleError()
                oneTimePaymentViewModel.handleProcessingFeeFailure(paymentType)
                hideProgress()
            }
        })
    }

    // Fees change only on code 200; otherwise any server message is shown. With a field of 100 and
    // a fee of 2.95, the rent summary lists Charges 100, Processing fee 2.95 and Total 102.95. A
    // verification fee of 1.5 adds its own line and makes the shown total 104.45, while
    // totalAmount stays 102.95.
    private fun handleProcessingFeeResponse(response: GetProcessingFeeResponse?) {
        if (response?.code == 200) {
            response.processingFee?.let {
                processingFee = it
            }
            response.adminFee?.let {
                adminFee = it
            }
            response.gatewayFee?.let {
                gatewayFee = it
            }
            response.propertyFee?.let {
                propertyFee = it
            }
            // totalAmount is recomputed from the current base and the latest processingFee, then
            // passed through roundTo100Double.
            totalAmount = totalAmountBase + processingFee
            totalAmount = MathUtil.roundTo100Double(totalAmount)
            // The fee note is hidden only when the fee is exactly 0.0.
            tvNote.setVisible(processingFee != 0.0)
            Timber.d("Card/Bank Name : ${getBankOrCardName()} ")
            // No summary is written when the response has no processingFee, even if other fee
            // parts were present.
            response.processingFee?.let {
                setAmount (
                    if (intent.getStringExtra("PAY_FROM") == "rent") {
                        // Every charges line reads the field text again instead of
                        // totalAmountBase.
                        if (etAmount.text.toString().toDouble() > 0) {
                            if (plaidBankVerificationFeeAmount > 0) {
                                resources.getString(R.string.common_charges) + ": $" + MathUtil.roundAndShowDouble(
                                    etAmount.text.toString().toDouble(),
                                    2
                                ) + "\n" +
                                        getProcessFeeLabel() + ": $" + MathUtil.roundAndShowDouble(
                                    it,
                                    2
                                ) + "\n" +
                                        getVerificationFeeLabel() + ": $" + MathUtil.roundAndShowDouble(
                                    plaidBankVerificationFeeAmount,
                                    2
                                ) + "\n" +
                                        getTotalPaymentLabel() + ": $" + MathUtil.roundAndShowDouble(
                                    totalAmount + plaidBankVerificationFeeAmount,
                                    2
                                )
                            } else {
                                resources.getString(R.string.common_charges) + ": $" + MathUtil.roundAndShowDouble(
                                    etAmount.text.toString().toDouble(),
                                    2
                                ) + "\n" +
                                        getProcessFeeLabel() + ": $" + MathUtil.roundAndShowDouble(
                                    it,
                                    2
                                ) + "\n" +
                                        getTotalPaymentLabel() + ": $" + MathUtil.roundAndShowDouble(
                                    totalAmount,
                                    2
                                )
                            }
                        } else {
                            // A zero or negative field amount gets the three-line summary without
                            // the verification fee.
                            resources.getString(R.string.common_charges) + ": $" +
                                    MathUtil.roundAndShowDouble(etAmount.text.toString().toDouble(), 2) + "\n" +
                                    getProcessFeeLabel() + ": $" +
                                    MathUtil.roundAndShowDouble(it, 2) + "\n" +
                                    getTotalPaymentLabel() + ": $" +
                                    MathUtil.roundAndShowDouble(totalAmount, 2)
                        }
                    } else {
                        // Non-rent summaries use the four-line form only when the custom-fee flag
                        // is true and the verification fee is positive.
                        if (applyCustomPlaidBankVerificationFee && plaidBankVerificationFeeAmount > 0) {
                            resources.getString(
                                R.string.common_charges
                            ) + ": $" +
                                    MathUtil.roundAndShowDouble(
                                        etAmount.text.toString().toDouble(),
                                        2
                                    ) + "\n" +
                                    resources.getString(
                                        R.string.reservation_processing_fee
                                    ) + ": $" +
                                    MathUtil.roundAndShowDouble(it, 2) + "\n" +
                                    getVerificationFeeLabel() + ": $" +
                                    MathUtil.roundAndShowDouble(plaidBankVerificationFeeAmount, 2) + "\n" +
                                    getTotalPaymentLabel() + ": $" + MathUtil.roundAndShowDouble(
                                        totalAmount + plaidBankVerificationFeeAmount,
                                        2
                                    )
                        } else {
                            resources.getString(
                                R.string.common_charges
                            ) + ": $" +
                                    MathUtil.roundAndShowDouble(
                                        etAmount.text.toString().toDouble(),
                                        2
                                    ) + "\n" +
                                    getProcessFeeLabel() + ": $" +
                                    MathUtil.roundAndShowDouble(it, 2) + "\n" +
                                    getTotalPaymentLabel() + ": $" +
                                    MathUtil.roundAndShowDouble(totalAmount, 2)
                        }
                    }
                )
            }
        } else {
            tryShowMessageFromServer(response?.message)
        }
    }

    // Outside rent, and only when both the selected card id and the card name are non-empty,
    // appends a card line to the stored summary. Rent summaries never show the card name.
    private  fun setCardName() {
        if (intent.getStringExtra("PAY_FROM") != "rent") {
            oneTimePaymentViewModel.selectedCardId?.isNotEmpty()?.let {
                if (it) {
                    oneTimePaymentViewModel.cardName?.isNotEmpty()?.let { hasCardName ->
                        if (hasCardName) {
                            tvAmountToPay.text = amountPaySummaryText + "\n " + Utils.getStringLabelWithColon(baseContext, R.string.common_card) + " " + oneTimePaymentViewModel.cardName
                        }
                    }
                }
            }
        }
    }

    // The intent parameter shadows the activity's own intent here, so every intent in this body is
    // the result data. Request code 1024 with RESULT_OK passes the screen-closed flag through and
    // finishes. Other OK results set paymentType to the request code and mark a source as
    // selected. CANCELED results may still carry default ids. Every path ends with a refetch.
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        Timber.d("onActivityResult, requestCode: $requestCode, resultCode: $resultCode")
        if (requestCode == 1024 &&
            resultCode == RESULT_OK
        ) {
            val resultIntent = Intent()
            resultIntent.putExtra(
                "RESERVATION_BOOKING_SCREEN_CLOSED", intent?.getBooleanExtra(
                    "RESERVATION_BOOKING_SCREEN_CLOSED", false
                )
            )
            setResult(RESULT_OK, resultIntent)
            finish()
        } else if (resultCode == RESULT_OK) {
            paymentType = requestCode
            isAccountSelected = true
            // A cardId extra selects a card and clears the bank id; an id extra does the reverse.
            // If both extras were present, the bank would win because it is handled second.
            intent?.getStringExtra("cardId")?.let {
                oneTimePaymentViewModel.selectedCardId = it
                oneTimePaymentViewModel.selectedBankId = ""
                intent.getStringExtra("CARD_NAME")?.let { cardName ->
                    oneTimePaymentViewModel.cardName = cardName
                }
            }
            intent?.getStringExtra("id")?.let {
                oneTimePaymentViewModel.selectedCardId = ""
                oneTimePaymentViewModel.selectedBankId = it
            }
            // A missing extra resets the fee to 0.0 and the flag to false, so a card result clears
            // values left by an earlier bank result.
            intent?.let {
                plaidBankVerificationFeeAmount = it.getDoubleExtra("plaidBankVerificationFeeAmount", 0.0)
            }
            intent?.let {
                applyCustomPlaidBankVerificationFee = it.getBooleanExtra("applyCustomPlaidBankVerificationFee", false)
            }
            // Refreshes the base from the field. A non-numeric field keeps the previous value.
            try {
                totalAmountBase = etAmount.text.toString().toDouble()
            } catch (ex: Exception) {
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Empty default ids are ignored, so the current selection stays.
            intent?.getStringExtra("default_card_id")?.let {
                if (it.isNotEmpty()) {
                    oneTimePaymentViewModel.selectedCardId = it
                }
            }
            intent?.getStringExtra("default_bank_id")?.let {
                if (it.isNotEmpty()) {
                    oneTimePaymentViewModel.selectedBankId = it
                }
            }
        }
        getSavedAccountsAndCards()
    }

    // Empty text is ignored and the last summary is kept. Otherwise the text is shown, stored for
    // setCardName, and the card line is appended when it applies.
    private fun setAmount(amountValue: String) {
        if (amountValue.isNotEmpty()) {
            tvAmountToPay.text = amountValue
            amountPaySummaryText = amountValue
            setCardName()
        }
    }

    // A card matches by its Stripe id, or by its Adyen id when the Stripe id is null, and must not
    // be deleted. With no data loaded, the result is false.
    private fun isCardExist(cardId: String?): Boolean {
        accountsData?.savedCards?.let {
            for (card in it) {
                if (card.isDeleted == false &&
                    cardId == (card.stripeCardId ?: card.adyenCardId)
                ) {
                    return true
                }
            }
        }
        return false
    }

    // Matches by id among non-deleted accounts, and returns false while accountsData or its
    // account list is null.
    private fun isBankAccountExist(bankId: String?): Boolean {
        accountsData?.bankAccounts?.let {
            for (bankAccount in it) {
                if (bankAccount.isDeleted == false && bankId == bankAccount.id) {
                    return true
                }
            }
        }
        return false
    }

    // Deserializes the reservation from its JSON extra with Gson, then passes the database helper,
    // the booking extras and the selected card id to ReservationsAPIHelper. The amount sent is the
    // total_amount extra, not the field or paid_amount. On success, progress is hidden and the
    // dialog shown only if both the message and the reservation id are non-null. A failure shows
    // the message and logs it with the amenity id.
    private fun addReservationEvent() {
        val availableReservationsItem: AvailableReservationsItem? = Gson().fromJson(
            intent?.getStringExtra("AVAILABLE_RESERVATION_OBJECT"),
            AvailableReservationsItem::class.java
        )

        ReservationsAPIHelper.setDBHelper(dbHelper)
        ReservationsAPIHelper.addReservations(
            baseContext,
            intent.getDoubleExtra("total_amount", 0.0),
            intent?.getStringExtra("STAFF_NOTES"),
            intent?.getStringExtra("TIME_FROM_SERVER"),
            intent?.getStringExtra("TIME_TO_SERVER"),
            intent?.getStringExtra("USERID"),
            intent?.getStringExtra("UNIT_NUMBER"),
            intent?.getStringExtra("UNITS_ID"),
            true, availableReservationsItem,
            object : ReservationsAPIHelper.AddReservationsListener {
                override fun onProcessSuccess(message: String?, reservationId: String?, chargeId: String, amountToPay: Double) {
                    message?.let {
                        reservationId?.let { id ->
                            hideProgress()
                            showReservationSuccessDialog(it, id, availableReservationsItem?.amenityDisplayName)
                        }
                    }
                }

                override fun onProcessFail(message: String?, apiErrorData : String) {
                    hideProgress()
                    message?.let { showDialogAlert(it, "") }
                    DataDogLogger.sendIssue("Reservation Payment Failed", "Amenity Id: ${availableReservationsItem?.id}\nMessage: $message\n$apiErrorData", "ReservationPayment")
                }
            }, oneTimePaymentViewModel.selectedCardId)
    }

    // These three label lookups are shared by the fee summary builders above.
    private fun getProcessFeeLabel(): String {
        return resources.getString(R.string.reservation_processing_fee)
    }

    private fun getVerificationFeeLabel(): String {
        return resources.getString(R.string.common_verification_fee)
    }

    private fun getTotalPaymentLabel(): String {
        return resources.getString(R.string.common_total_payment)
    }

    // handlerDone records whether some case showed a result. Code 200 sets it even without a
    // message, and records terms acceptance through App.dataManager. A 400 or other code without
    // err leaves it false, as does a null response; those cases are logged as "Received response
    // is null" and passed to handleError.
    fun processResponse(request: MakePaymentRequest, response: MakePaymentResponse?, call: Call<MakePaymentResponse>, reservationId: String) {
        var handlerDone = false
        response?.let {
            when (it.code) {
                200 -> {
                    it.message?.let {message ->
                        showDialogAlert(message, resources.getString(R.string.common_alert), true, reservationId)
                    }
                    App.dataManager.setIsPaymentTermsAndConditionsAccepted(true)
                    handlerDone = true
                }
                400 -> {
                    it.err?.let {message ->
                        showAlertDialog(
                            resources.getString(R.string.common_alert),
                            message
                        )
                        handlerDone = true
                    }
                }
                else -> {
                    // weekly_limit_exceeds keeps the screen open after OK. Every other error with
                    // a message closes the screen with the screen-closed result, and is logged.
                    if (!it.errorCode.isNullOrEmpty() && it.errorCode == "weekly_limit_exceeds") {
                        it.err?.let { message ->
                            showDialogAlert(
                                message,
                                resources.getString(R.string.common_become_verified_member),
                                false,
                                "",
                                true
                            )
                            logPaymentFailed(message, call, request)
                            handlerDone = true
                        }
                    } else {
                        it.err?.let { message ->
                            showDialogAlert(
                                message,
                                resources.getString(R.string.common_alert),
                                true, ""
                            )
                            logPaymentFailed(message, call, request)
                            handlerDone = true
                        }
                    }
                }
            }
        }
        if(!handlerDone){
            logPaymentFailed("Received response is null", call, request)
            handleError()
        }
        hideProgress()
    }


    // All four conditions must hold: the custom-fee flag is true, the fee is not yet paid, the
    // resident bears the fee, and the amount is positive. Otherwise the fields keep their current
    // values, for example those from an earlier bank result.
    private fun calculatePlaidBankVerificationFee(bankAccount: BankAccount) {
        if (bankAccount.applyCustomPlaidBankVerificationFee == true &&
            bankAccount.isPlaidBankVerificationFeePaid == false &&
            bankAccount.processingFeeBearerForPlaidVerification == "resident" &&
            bankAccount.plaidBankVerificationFeeAmount > 0
        ) {
            plaidBankVerificationFeeAmount = bankAccount.plaidBankVerificationFeeAmount
            applyCustomPlaidBankVerificationFee = bankAccount.applyCustomPlaidBankVerificationFee ?: false
        }
    }

    // Returns "" when no source of the current type is selected, and null when the selected id is
    // not in the adapter's data. It compares against the bankId and cardId of the adapter items
    // and only feeds the debug log.
    private fun getBankOrCardName() : String? {
        if (paymentType == 2 &&
            oneTimePaymentViewModel.selectedBankId.isNotEmpty()
        ) {
            return (rvBankAccounts.adapter as BankAccountPaymentAdapter).data
                .find { oneTimePaymentViewModel.selectedBankId == it.bankId }
                ?.bankAccountNumber
        } else if (paymentType == 1 &&
            oneTimePaymentViewModel.selectedCardId.isNotEmpty()
        ) {
            return (rvCreditCards.adapter as CardPaymentAdapter).data
                .find { oneTimePaymentViewModel.selectedCardId == it.cardId }
                ?.cardNumber
        }
        return ""
    }
}
