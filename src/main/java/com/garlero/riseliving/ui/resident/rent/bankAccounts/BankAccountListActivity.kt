/*
 * Shows the resident's saved bank accounts and lets them pick one to return to the caller, delete
 * one, make one the default, verify one with two deposit amounts, or add a new one. initUi reads
 * the display type from the intent and the ACH source from dataManager, and those two values
 * decide which payment source is listed and whether the terms checkbox gates the add button. Every
 * reload goes through onContentLoadStart, which fetches the list, after which getList drops
 * deleted accounts, saves the rest to the database and updates the adapter. Adding through Plaid
 * runs as a chain of events: link token, then Plaid Link, then verification, then an add request
 * (gateway type 1 with a bank token, or type 2 with a processor token after the user-info form).
 * The public token and link metadata sit in viewModel between these steps.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.content.Intent
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.plaid.link.OpenPlaidLink
import com.plaid.link.configuration.LinkTokenConfiguration
import com.plaid.link.result.LinkExit
import com.plaid.link.result.LinkSuccess
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.property.PaymentSetting
import com.garlero.riseliving.models.common.user.BankAccount
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.payments.AddCardResponse
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountRequest
import com.garlero.riseliving.models.resident.payments.DefaultPaymentCardRequest
import com.garlero.riseliving.models.resident.payments.DeleteBankAccountResponse
import com.garlero.riseliving.models.resident.payments.VerifyBankAccountResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.AddBankAccountsActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.AddBankAccountFragment
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerifyBankRequest
import com.garlero.riseliving.ui.resident.rent.viewModel.BankAccountViewModel
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.utils.views.ExpandCollapseTextView
import dagger.hilt.android.AndroidEntryPoint
import io.realm.RealmList
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivityForResult
import retrofit2.Call
import timber.log.Timber

@AndroidEntryPoint(BaseActivity::class)
class BankAccountListActivity : Hilt_BankAccountListActivity() {

    /**
     * Taken from the "displayAccountType" intent extra in initUi; the code compares it with
     * "account_concierge" and "account_payments". It stays empty when the extra is missing, and
     * then neither special branch applies.
     */
    private var displayAccountType = ""
    /**
     * Copied once from dataManager.getAchPaymentSource() in initUi, with 0 when that is null.
     * Several later checks read dataManager directly instead, so the two can differ if the stored
     * value changes while this screen is open.
     */
    private var achPaymentSourceType = 0
    /**
     * Created on the first add-button tap and reused by later taps, so the listener set in
     * showVerificationOptions always targets the same instance.
     */
    private var addAccountFragment: AddBankAccountFragment? = null
    /**
     * Null means the fee has not been fetched. The add button fetches the property payment setting
     * only while this is null and "pay" access holds. It stays null when the response has no fee,
     * so the next tap fetches again.
     */
    var instantBankVerificationFee: Float? = null

    /**
     * The rows shown in the list. getList, deleteBankAccount and verifyBankAccount change it in
     * place and then call the adapter's notify methods; adapter callbacks check their position
     * against its size before indexing.
     */
    var bankAccountList: ArrayList<BankAccount> = arrayListOf()
    var adapter: BankAccountAdapter? = null
    /**
     * Created in onCreate before anything reads it, and used only to fetch the saved account list.
     */
    private var bankAccountViewModel: BankAccountViewModel? = null
    /**
     * Holds the Plaid flow state (publicToken, linkMetadata) and the three event LiveData objects
     * observed in observeLinkToken.
     */
    val viewModel by viewModels<BankAccountListViewModel>()

    /**
     * Registered as a field initializer, so it exists before the activity starts, as activity
     * result registration requires. On success it stores the token and metadata first, because
     * verifyBankAccountWithPlaid and later showUserInfoForm read them from viewModel. On exit it
     * shows the Plaid error's display message, or a generic one when there is no error or message.
     */
    private val linkAccountToPlaid = registerForActivityResult(OpenPlaidLink()) { result ->
        when (result) {
            is LinkSuccess -> {
                viewModel.publicToken = result.publicToken
                viewModel.linkMetadata = result.metadata
                verifyBankAccountWithPlaid()
            }
            is LinkExit -> {
                val error = result.error
                val messageId = error?.displayMessage ?: resources.getString(R.string.common_something_went_wrong)
                showSnackBarMessage(messageId)
            }

            else -> {
                // Invalid Response...
            }
        }
    }

    /**
     * The order matters. initUi must set displayAccountType before initAdapter and the later list
     * fetch use it. getList() with no argument clears the rows and shows the "no results" text
     * until server data arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cards_list)
        bankAccountViewModel = ViewModelProvider(this)[BankAccountViewModel::class.java]
        initUi()
        initAdapter()
        getList()
        // The server list is fetched only with "pay" access; without it the screen keeps the empty
        // state.
        if (isServiceCategoryAccess("pay")) {
            showProgress()
            onContentLoadStart()
        }
        // Registered once per activity instance, so each event LiveData has a single observer
        // here.
        observeLinkToken()
    }

    /**
     * Three observers form the add-account chain: a link token launches Plaid Link, a verify
     * result leads to an add request, and an add result reloads the list. In each one, Loading
     * shows progress with a step-specific message and Failure hides progress and shows the
     * exception message, or a generic one.
     */
    private fun observeLinkToken() {
        viewModel.linkTokenEvent.observe(this) { result ->
            when (result) {
                is Result.Failure -> {
                    hideProgress()
                    val message = result.exception.message ?: resources.getString(R.string.common_something_went_wrong)
                    displayErrorSnackBar(message)
                }
                Result.Loading -> {
                    val message = resources.getString(R.string.common_loading_please_wait_message)
                    showProgress(message)
                }
                is Result.Success -> {
                    hideProgress()
                    // The token is read from the nested data object of the success payload, and
                    // the Plaid Link screen opens with it right away.
                    val configuration = LinkTokenConfiguration.Builder().token(result.data.data.linkToken).build()
                    linkAccountToPlaid.launch(configuration)
                }
            }
        }
        viewModel.verifyBankAccountEvent.observe(this) { result ->
            when (result) {
                is Result.Failure -> {
                    hideProgress()
                    val message = result.exception.message ?: resources.getString(R.string.common_something_went_wrong)
                    displayErrorSnackBar(message)
                }
                Result.Loading -> {
                    val message = resources.getString(R.string.payments_verify_bank_account_message)
                    showProgress(message)
                }
                is Result.Success -> {
                    hideProgress()
                    val data = result.data
                    // A Success result still counts as a failure unless code is exactly 200. For
                    // example, code 400 or a missing code shows an alert with the server message.
                    if (data.code == null || data.code != 200) {
                        val alertMessage = data.message ?: resources.getString(R.string.common_something_went_wrong)
                        val title = resources.getString(R.string.common_alert)
                        showDialog(alertMessage, title)
                    } else {
                        // Concierge accounts, and payment accounts whose ACH source is anything
                        // but 2, are added with the bank account token and gateway type 1. ACH
                        // source 2 for payments goes to showUserInfoForm with the processor token
                        // instead. If the needed token is null, nothing further happens and
                        // progress is already hidden.
                        if (displayAccountType == "account_concierge" || dataManager.getAchPaymentSource() != 2) {
                            data.result?.stripeBankAccountToken?.let {
                                AddNewBankAccountRequest().apply {
                                    this.gatewayToken.id = it
                                    this.gatewayType = 1
                                }
                                    .let { request -> viewModel.addNewBankAccount(request) }
                            }
                        } else {
                            data.result?.processorToken?.let { showUserInfoForm(it) }
                        }
                    }
                }
            }
        }
        viewModel.addNewBankAccountEvent.observe(this) { result ->
            when (result) {
                is Result.Failure -> {
                    hideProgress()
                    val message = result.exception.message ?: resources.getString(R.string.common_something_went_wrong)
                    displayErrorSnackBar(message)
                }
                Result.Loading -> {
                    val message = resources.getString(R.string.payments_adding_bank_account_message)
                    showProgress(message)
                }
                is Result.Success -> {
                    hideProgress()
                    val data = result.data
                    if (data.code == null || data.code != 200) {
                        // The message comes from message, then err, then the generic string, in
                        // that order.
                        val alertMessage = data.message ?: data.err ?: resources.getString(R.string.common_something_went_wrong)
                        val title = resources.getString(R.string.common_alert)
                        showDialog(alertMessage, title)
                    } else {
                        // On success a dialog appears only when the server sent a message.
                        data.message?.let {
                            val title = resources.getString(R.string.common_success)
                            showDialog(it, title)
                        }
                    }
                    // The list reloads and the home check runs whatever the response code was.
                    onContentLoadStart()
                    getHomeCheckAndSave()
                }
            }
        }
    }

    /**
     * Builds the verification request from state saved by the Plaid launcher callback. The gateway
     * type is 1 for concierge, otherwise the stored ACH source. accountId is the first linked
     * account's id, or null when the metadata has no accounts.
     */
    private fun verifyBankAccountWithPlaid() {
        VerifyBankRequest().apply {
            gatewayType = if (displayAccountType == "account_concierge") 1 else dataManager.getAchPaymentSource()
            publicToken = viewModel.publicToken
            accountId = if (!viewModel.linkMetadata?.accounts.isNullOrEmpty()) viewModel.linkMetadata?.accounts?.get(0)?.id else null
        }
            .let {
                viewModel.verifyBankAccount(it)
            }
    }

    override fun onResume() {
        super.onResume()
        // Sends the screen-view event on every resume, including the return from Plaid Link or the
        // manual add screen.
        sendFirebaseAnalyticsScreenView(analyticsNames.residentBankAccountList)
    }

    /**
     * The common reload point, called after onCreate, add, delete, default change, verification
     * and activity results. Each call fetches the list again.
     */
    override fun onContentLoadStart() {
        super.onContentLoadStart()
        getSavedAccountList()
    }

    override fun initUi() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Without the extra, displayAccountType keeps its empty default.
        intent?.getStringExtra("displayAccountType")?.let {
            displayAccountType = it
        }
        achPaymentSourceType = dataManager.getAchPaymentSource() ?: 0

        // The fragment is shown before its options are configured. Both the fee fetch and
        // showVerificationOptions post their fragment calls so these run after this handler.
        findViewById<Button>(R.id.btnAddNewEntry).setOnClickListener {
            initializeAddBankAccountFragment()
            if (isServiceCategoryAccess("pay") && instantBankVerificationFee == null) {
                getPropertyPaymentSetting()
            } else {
                showVerificationOptions()
            }
        }
        // Exceptions from hiding the progress bar are caught and ignored.
        with(findViewById<ProgressBar>(R.id.progressBar)) {
            try {
                invisible()
            } catch (_: Exception) {
            }
        }
        findViewById<Button>(R.id.btnAddNewEntry).text = resources.getString(R.string.payments_add_account)
        findViewById<Toolbar>(R.id.toolbar).title = resources.getString(R.string.payments_saved_bank_accounts)
        findViewById<TextView>(R.id.tvNoResults).text = resources.getString(R.string.payments_no_saved_bank_account)
        // Only payment accounts with ACH source 2 need terms acceptance. The listener is attached
        // before isChecked is set, but setting a value that does not change fires no callback, so
        // enableAddAccountButton is also called directly to apply the initial state.
        if (displayAccountType == "account_payments" && achPaymentSourceType == 2) {
            findViewById<Button>(R.id.btnAddNewEntry).text = resources.getString(R.string.payments_agree_and_add_account)
            findViewById<AppCompatCheckBox>(R.id.cbTermsConditions).setOnCheckedChangeListener { _, _ -> enableAddAccountButton() }
            findViewById<AppCompatCheckBox>(R.id.cbTermsConditions).isChecked = dataManager.isPaymentTermsAndConditionsAccepted() ?: false
            enableAddAccountButton()
        }
    }

    /**
     * Ties the add button to the terms checkbox: enabled and fully opaque when checked, disabled
     * at half opacity when not.
     */
    private fun enableAddAccountButton() {
        if (findViewById<AppCompatCheckBox>(R.id.cbTermsConditions).isChecked) {
            findViewById<Button>(R.id.btnAddNewEntry).isEnabled = true
            findViewById<Button>(R.id.btnAddNewEntry).alpha = 1.0f
        } else {
            findViewById<Button>(R.id.btnAddNewEntry).isEnabled = false
            findViewById<Button>(R.id.btnAddNewEntry).alpha = 0.5f
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar up arrow behaves like the back button.
        onBackPressed()
        return true
    }

    private fun getSavedAccountList() {
        // Concierge always lists source 1; otherwise the ACH source cached in initUi is used. For
        // example, payments with ACH source 2 lists source 2.
        val paymentSource = if (displayAccountType == "account_concierge") 1 else achPaymentSourceType
        bankAccountViewModel?.getBankAccountList(paymentSource)
            ?.observe(this) {
                hideProgress()
                // An empty or null errorMessage counts as success. If data or its account list is
                // null, getList is skipped and the current rows stay, but the terms text is still
                // applied.
                if (it.errorMessage.isNullOrEmpty()) {
                    Timber.d("BankAccountListActivity: getSavedAccountList - ${it.data?.bankAccounts?.size} - PaymentType:  $paymentSource  - Success")
                    it.data?.bankAccounts?.let { bankAccounts ->
                        getList(bankAccounts)
                    }
                    setTermsAndConditionsText(it.data)
                } else {
                    Timber.d("BankAccountListActivity: getSavedAccountList - PaymentType: $paymentSource - Failed")
                    showSnackBarWithAction(it.errorMessage)
                }
            }
    }

    private fun setTermsAndConditionsText(data: BankAccountList.Data?) {
        // The terms views are shown only for payment accounts with ACH source 2. The terms text
        // may be null when the response has no data.
        if (displayAccountType == "account_payments" && achPaymentSourceType == 2) {
            findViewById<AppCompatCheckBox>(R.id.cbTermsConditions).visible()
            findViewById<ExpandCollapseTextView>(R.id.tvTermsConditions).visible()
            findViewById<ExpandCollapseTextView>(R.id.tvTermsConditions)?.displayExpandableText(data?.achTermsAndConditions)
        }
    }

    private fun getPropertyPaymentSetting() {
        // Posted so the loader call runs on a later main-thread message, after the click handler
        // that showed the fragment returns.
        Handler().post { addAccountFragment?.displayLoader() }
        val call = App.serverResidentAPI.propertyPaymentSetting
        ApiHelper.enqueueWithRetry(
            call,
            object : OnCallbackListener<PaymentSetting> {
                override fun onResponse(response: PaymentSetting?) {
                    // A fee is kept only when the response carries one; the verification options
                    // are shown either way.
                    response?.paymentSettingData?.instantBankVerificationFee?.let {
                        instantBankVerificationFee = it
                    }
                    showVerificationOptions()
                }

                // On failure only the snackbar appears, and showVerificationOptions is not called.
                override fun onFailure(call: Call<PaymentSetting>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    displayErrorSnackBar(errorModel?.errorResponse)
                }
            }
        )
    }

    private fun initializeAddBankAccountFragment() {
        // One fragment instance per activity, shown under the tag "add_bank_account".
        if (addAccountFragment == null) {
            addAccountFragment = AddBankAccountFragment()
        }
        addAccountFragment?.show(supportFragmentManager, "add_bank_account")
    }

    /**
     * Rebuilds the rows from scratch. Only accounts whose isDeleted is exactly false are kept, so
     * true and null are both dropped. For example, three accounts with isDeleted false, true and
     * null give one row. The database is written only when a list was passed in; a null argument
     * just clears the rows and updates the empty-state text.
     */
    fun getList(bankAccountsList: RealmList<BankAccount>? = null) {
        bankAccountList.clear()
        adapter?.notifyDataSetChanged()

        bankAccountsList?.let {
            it.forEach { bankAccount ->
                if (bankAccount.isDeleted == false) {
                    bankAccountList.add(bankAccount)
                    adapter?.notifyItemInserted(bankAccountList.size - 1)
                }
            }
            // A new ArrayList holding the filtered accounts is saved, so later changes to
            // bankAccountList do not touch the collection passed to the database helper.
            getDbHelper().saveArrayToDB(bankAccountList.toCollection(ArrayList()))
        }

        // All view updates below are wrapped so that a failed lookup or visibility change cannot
        // throw out of getList.
        try {
            with(findViewById<ProgressBar>(R.id.progressBar)) {
                try {
                    invisible()
                } catch (_: Exception) {
                }
            }

            if (bankAccountList.isEmpty()) {
                with(findViewById<TextView>(R.id.tvNoResults)) {
                    try {
                        visible()
                    } catch (_: Exception) {
                    }
                }
            } else {
                with(findViewById<TextView>(R.id.tvNoResults)) {
                    try {
                        gone()
                    } catch (_: Exception) {
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * position is the row index when the delete was tapped. It is removed locally on success, and
     * onContentLoadStart then fetches the list again anyway. The progress bar is hidden after both
     * success and error responses.
     */
    fun deleteBankAccount(bankAccountId: String, position: Int) {
        findViewById<ProgressBar>(R.id.progressBar).visible()
        val call = App.serverResidentAPI.deleteBankAccount(dataManager.getPropertyId(), dataManager.getUserId(), bankAccountId)
        ApiHelper.enqueueWithRetry(
            call,
            object : OnCallbackListener<DeleteBankAccountResponse> {
                override fun onResponse(response: DeleteBankAccountResponse?) {
                    // Only code 200 counts as deleted; any other code, or a null response, shows
                    // the error message or the generic text.
                    if (response?.code != null && response.code == 200) {
                        bankAccountList.removeAt(position)
                        adapter?.notifyItemRemoved(position)
                        adapter?.notifyItemRangeChanged(position, bankAccountList.size - 1)
                        // An alert appears only when the server returned a message.
                        response.message?.let(fun(it1: String) {
                            val alert = resources.getString(R.string.common_alert)
                            showDialogAlert(it1, alert)
                        })
                        onContentLoadStart()

                        try {
                            // The empty-state text follows the locally trimmed list until the
                            // reload replaces it.
                            if (bankAccountList.isEmpty()) {
                                with(findViewById<TextView>(R.id.tvNoResults)) {
                                    try {
                                        visible()
                                    } catch (_: Exception) {
                                    }
                                }
                            } else {
                                with(findViewById<TextView>(R.id.tvNoResults)) {
                                    try {
                                        gone()
                                    } catch (_: Exception) {
                                    }
                                }
                            }
                        } catch (_: Exception) {
                        }
                    } else {
                        val errorMessage = response?.errorMessage ?: resources.getString(R.string.common_something_went_wrong)
                        val title = resources.getString(R.string.common_alert)
                        showDialog(errorMessage, title)
                    }
                    with(findViewById<ProgressBar>(R.id.progressBar)) {
                        try {
                            invisible()
                        } catch (_: Exception) {
                        }
                    }
                }

                // A toast appears only when the error model has a message; the progress bar is
                // hidden either way.
                override fun onFailure(call: Call<DeleteBankAccountResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    Timber.d(" onFailure ${errorModel?.msg}")
                    errorModel?.msg?.let {
                        Toast.makeText(this@BankAccountListActivity, it, Toast.LENGTH_SHORT)
                            .show()
                    }
                    try {
                        val errorMessage = findViewById<ProgressBar>(R.id.progressBar)
                        errorMessage.invisible()
                    } catch (_: Exception) {
                    }
                }
            }
        )
    }

    /**
     * Marks the account as the default source with sourceType "bank_account". The result set here
     * carries RESULT_CANCELED, and includes "default_bank_id" only when the stored ACH source is
     * 1. The activity is not finished, so the caller gets this result only when the user leaves.
     */
    private fun setDefaultBankAccount(id: String) {
        showProgress()
        val request = DefaultPaymentCardRequest()
        request.sourceId = id
        request.sourceType = "bank_account"

        val call = App.serverResidentAPI.setDefaultPaymentSource(dataManager.getPropertyId(), dataManager.getUserId(), request)

        ApiHelper.enqueueWithRetry(
            call,
            object : OnCallbackListener<AddCardResponse> {
                override fun onResponse(response: AddCardResponse?) {
                    // Runs for any response, null included. The progress shown above is hidden by
                    // the list observer in getSavedAccountList once the reload returns.
                    onContentLoadStart()
                    val returnIntent = Intent()
                    if (dataManager.getAchPaymentSource() == 1) {
                        returnIntent.putExtra("default_bank_id", id)
                    }
                    setResult(Activity.RESULT_CANCELED, returnIntent)
                }

                override fun onFailure(call: Call<AddCardResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    hideProgress()
                    Toast.makeText(this@BankAccountListActivity, errorModel?.msg, Toast.LENGTH_LONG)
                        .show()
                }
            }
        )
    }

    /**
     * Sends the two typed amounts as strings, exactly as entered in showVerifyDialog.
     */
    private fun verifyBankAccount(bankAccountId: String, amount1: String, amount2: String) {
        findViewById<ProgressBar>(R.id.progressBar).visible()
        val call = App.serverResidentAPI.verifyBankAccount(dataManager.getPropertyId(), dataManager.getUserId(), bankAccountId, amount1, amount2)
        ApiHelper.enqueueWithRetry(
            call,
            object : OnCallbackListener<VerifyBankAccountResponse> {
                override fun onResponse(response: VerifyBankAccountResponse?) {
                    Timber.d("BankAccountListActivity: verifyBankAccount - Success")
                    // On code 200 the rows are cleared at once and refetched, then any message is
                    // shown. Otherwise the alert shows err when non-empty, falling back to
                    // message; with neither, no alert appears.
                    if (response?.code != null && response.code == 200) {
                        bankAccountList.clear()
                        adapter?.notifyDataSetChanged()
                        onContentLoadStart()
                        response.message?.let(fun(it: String) {
                            val alert = resources.getString(R.string.common_alert)
                            showDialogAlert(it, alert)
                        })
                    } else if (!response?.err.isNullOrEmpty()) {
                        response?.err?.let(fun(it: String) {
                            val alert = resources.getString(R.string.common_alert)
                            showDialogAlert(it, alert)
                        })
                    } else {
                        response?.message?.let(fun(it: String) {
                            val alert = resources.getString(R.string.common_alert)
                            showDialogAlert(it, alert)
                        })
                    }

                    // The progress bar is hidden after every response branch.
                    try {
                        val errorMessage = findViewById<ProgressBar>(R.id.progressBar)
                        errorMessage.invisible()
                    } catch (_: Exception) {
                    }
                }

                override fun onFailure(call: Call<VerifyBankAccountResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    Timber.d(" onFailure ${errorModel?.msg}")
                    Timber.d("BankAccountListActivity: verifyBankAccount - Failed")
                    errorModel?.msg?.let {
                        Toast.makeText(this@BankAccountListActivity, it, Toast.LENGTH_SHORT)
                            .show()
                    }
                    try {
                        val errorMessage = findViewById<ProgressBar>(R.id.progressBar)
                        errorMessage.invisible()
                    } catch (_: Exception) {
                    }
                }
            }
        )
    }

    fun initAdapter() {
        // The "isChoice" intent extra defaults to false when missing.
        adapter = BankAccountAdapter(bankAccountList, applicationContext, intent.getBooleanExtra("isChoice", false))
        val layoutManager = WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter?.setListener(
            object : BankAccountAdapter.Listener {
                override fun onClickItem(position: Int) {
                    // Every callback checks the position against the current list size, because
                    // the list may have changed since the row was bound.
                    if (position >= 0 && position < bankAccountList.size) {
                        // Accounts with status "approval-pending" or "unverified" cannot be
                        // picked. They get a verification alert whose action is the closure given
                        // this position.
                        if (bankAccountList[position].status != "approval-pending" && bankAccountList[position].status != "unverified") {
                            val returnIntent = Intent()
                            returnIntent.putExtra("id", bankAccountList[position].id)

                            // Pass the Plaid verification fee along when the resident still has to pay it
                            val plaidBankVerificationFeeAmount = bankAccountList[position].plaidBankVerificationFeeAmount
                            val applyCustomPlaidBankVerificationFee = bankAccountList[position].applyCustomPlaidBankVerificationFee
                            val isPlaidBankVerificationFeePaid = bankAccountList[position].isPlaidBankVerificationFeePaid
                            val processingFeeBearerForPlaidVerification = bankAccountList[position].processingFeeBearerForPlaidVerification
                            // For example, with a fee amount of 2.5, the custom fee flag true,
                            // paid false and bearer "resident", both fee extras are added. If the
                            // fee is already paid, the bearer is anything else, or the amount is
                            // 0.0, only "id" is returned.
                            if (applyCustomPlaidBankVerificationFee == true && isPlaidBankVerificationFeePaid == false &&
                                processingFeeBearerForPlaidVerification == "resident" && plaidBankVerificationFeeAmount > 0.0
                            ) {
                                returnIntent.putExtra("plaidBankVerificationFeeAmount", bankAccountList[position].plaidBankVerificationFeeAmount)
                                returnIntent.putExtra("applyCustomPlaidBankVerificationFee", bankAccountList[position].applyCustomPlaidBankVerificationFee)
                            }
                            // The picked account id goes back to the caller as RESULT_OK, and the
                            // screen closes.
                            setResult(RESULT_OK, returnIntent)
                            finish()
                        } else {
                            val message = resources.getString(R.string.payments_verify_bank_account)
                            val title = resources.getString(R.string.common_verification)
                            alert(message, title, BankAccountListActivityInitAdapterOnClickItemClosure1x1(this@BankAccountListActivity, position)).show()
                        }
                    }
                }

                override fun onClickDelete(position: Int) {
                    if (position >= 0 && position < bankAccountList.size) {
                        // Delete has no status check, unlike pick and default.
                        deleteBankAccount(bankAccountList[position].id, position)
                    }
                }

                override fun onClickDefault(position: Int) {
                    if (position >= 0 && position < bankAccountList.size) {
                        // The same status rule as picking applies: pending or unverified accounts
                        // get the verification alert instead.
                        if (bankAccountList[position].status != "approval-pending" && bankAccountList[position].status != "unverified") {
                            setDefaultBankAccount(bankAccountList[position].id)
                        } else {
                            val message = resources.getString(R.string.payments_verify_bank_account)
                            val title = resources.getString(R.string.common_verification)
                            alert(message, title, BankAccountListActivityInitAdapterOnClickDefaultClosure1x1(this@BankAccountListActivity, position)).show()
                        }
                    }
                }
            }
        )
        with(findViewById<RecyclerView>(R.id.rvData)) {
            this.adapter = this@BankAccountListActivity.adapter
            this.layoutManager = layoutManager
            // Nested scrolling is turned off on the list.
            this.isNestedScrollingEnabled = false
        }
    }

    /**
     * Asks for the two deposit amounts and passes the raw field text to verifyBankAccount. Both
     * fields get "0." as their prefix through ViewUtil.setPrefixToEditText. The window's
     * attributes are copied after show(), when the dialog window is in use, and written back with
     * the width set to the dialog_width_300 integer converted from dp.
     */
    fun showVerifyDialog(bankAccountId: String) {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_verify_bank_account, nullParent)
        dialogBuilder.setView(dialogView)

        val alertDialog = dialogBuilder.create()
        ViewUtil.setPrefixToEditText(dialogView.findViewById(R.id.etAmount1), "0.")
        ViewUtil.setPrefixToEditText(dialogView.findViewById(R.id.etAmount2), "0.")
        dialogView.findViewById<Button>(R.id.btnLater).setOnClickListener {
            alertDialog.dismiss()
        }
        dialogView.findViewById<Button>(R.id.btnVerify).setOnClickListener {
            // The dialog is dismissed before the request starts, and the amounts are not checked
            // first.
            alertDialog.dismiss()
            verifyBankAccount(bankAccountId, dialogView.findViewById<EditText>(R.id.etAmount1).text.toString(), dialogView.findViewById<EditText>(R.id.etAmount2).text.toString())
        }
        val lp = WindowManager.LayoutParams()
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(applicationContext, R.color.transparent)))
        alertDialog.show()
        lp.copyFrom(alertDialog.window?.attributes)
        lp.width = ViewUtil.dpToPx(resources.getInteger(R.integer.dialog_width_300), applicationContext)
        alertDialog.window?.attributes = lp
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK triggers anything. Request 1 is the manual add screen started in
        // onClickManual. Any other request code still reloads the list and runs the home check.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    showProgress()
                }
                PLAID_BANK_VERIFICATION_REQUEST -> {
                    showProgress(false)
                }
            }
            onContentLoadStart()
            getHomeCheckAndSave()
        }
    }

    fun getHomeCheckAndSave() {
        // Runs only for payment accounts with ACH source 2 while no Dwolla customer id is stored.
        if (displayAccountType == "account_payments" && achPaymentSourceType == 2 && dataManager.getDwollaCustomerId().isNullOrEmpty()) {
            BaseServerDataHelper.getHomeCheckAndSave(applicationContext, dataManager = dataManager)
        }
    }

    /**
     * Attaches the Plaid and manual callbacks to the fragment, then posts displayOptions so it
     * runs after the current message, once the fragment shown by the click handler is in place.
     */
    private fun showVerificationOptions() {
        addAccountFragment?.setListener(
            object : AddBankAccountFragment.Listener {
                override fun onClickPlaid() {
                    // A null or zero fee goes straight to fetching the link token. A positive fee
                    // first shows a confirmation alert that includes the fee, and its proceed
                    // action is the closure used in showDialogAlert.
                    instantBankVerificationFee.let {
                        if (it != null && it > 0.0) {
                            showDialogAlert(
                                resources.getString(
                                    R.string.payments_instant_account_verification_fee_text,
                                    instantBankVerificationFee
                                )
                            )
                        } else {
                            // Starts the chain that linkTokenEvent drives: a token arrives and
                            // Plaid Link launches.
                            viewModel.fetchLinkToken(packageName)
                        }
                    }
                }

                override fun onClickManual() {
                    // Request code 1 is matched in onActivityResult, and the display type is
                    // passed on as "addAccountType".
                    startActivityForResult<AddBankAccountsActivity>(1, "addAccountType" to displayAccountType)
                }
            }
        )
        Handler().post { addAccountFragment?.displayOptions() }
    }

    /**
     * Used for the instant verification fee confirmation. Proceed runs the closure class built
     * with this activity, and cancel uses ShowDialogDismiss.
     */
    fun showDialogAlert(alertText: String) {
        val title = resources.getString(R.string.common_alert)
        alert(alertText, title) {
            positiveButton(R.string.payments_proceed, BankAccountListActivityShowDialogAlertAlertDialogClosure1x1(this@BankAccountListActivity))
            negativeButton(R.string.common_cancel, ShowDialogDismiss)
        }.show()
    }

    fun showDialog(alertText: String, title: String) {
        // No dialog is shown while the activity is finishing.
        if (!isFinishing) {
            alert(alertText, title, BankAccountListActivityShowDialogClosure)
                .show()
        }
    }

    /**
     * The account id and name come from the first linked account in the stored metadata, or null
     * when there is none. The form collects the holder's first name, last name and email only
     * while no Dwolla customer id is stored. Otherwise the add request is sent at once without
     * those fields. Both paths use gateway type 2 with the processor token.
     */
    private fun showUserInfoForm(processorToken: String) {
        val accountId = if (!viewModel.linkMetadata?.accounts.isNullOrEmpty()) viewModel.linkMetadata?.accounts?.get(0)?.id else null
        val publicToken = viewModel.publicToken
        val bankName = viewModel.linkMetadata?.institution?.name
        val accountName = if (!viewModel.linkMetadata?.accounts.isNullOrEmpty()) viewModel.linkMetadata?.accounts?.get(0)?.name else null

        if (dataManager.getDwollaCustomerId().isNullOrEmpty()) {
            hideProgress()
            val dialogBuilder = AlertDialog.Builder(this)
            val inflater = layoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_user_account_info, nullParent)
            dialogBuilder.setView(dialogView)

            val alertDialog = dialogBuilder.create()
            // The fields start with the stored first name, last name and email, so the user can
            // submit without typing.
            dialogView.findViewById<EditText>(R.id.etFirstName).setText(dataManager.getFirstName())
            dialogView.findViewById<EditText>(R.id.etLastName).setText(dataManager.getLastName())
            dialogView.findViewById<EditText>(R.id.etEmail).setText(dataManager.getUserEmail())

            dialogView.findViewById<Button>(R.id.btnCancel).setOnClickListener {
                alertDialog.dismiss()
                // Cancel also closes the activity, not just the dialog.
                finish()
            }
            dialogView.findViewById<Button>(R.id.btnSubmit).setOnClickListener {
                val firstName = dialogView.findViewById<EditText>((R.id.etFirstName)).text.toString()
                val lastName = dialogView.findViewById<EditText>(R.id.etLastName).text.toString()
                val email = dialogView.findViewById<EditText>(R.id.etEmail).text.toString()
                // All three fields must be non-empty. Otherwise the form stays open and a toast
                // asks the user to fill it in.
                if (!firstName.isNullOrEmpty() && !lastName.isNullOrEmpty() && !email.isNullOrEmpty()) {
                    alertDialog.dismiss()
                    AddNewBankAccountRequest().apply {
                        account_holder_first_name = dialogView.findViewById<EditText>(R.id.etFirstName).text.toString()
                        account_holder_last_name = dialogView.findViewById<EditText>(R.id.etLastName).text.toString()
                        account_holder_email = dialogView.findViewById<EditText>(R.id.etEmail).text.toString()
                        // For example, "Plaid Checking" becomes "checking" and "Savings" becomes
                        // "savings". A name that contains "Plaid" without starting with "Plaid "
                        // is only lowercased, and a null name stays null.
                        bank_account_type =
                            if (accountName != null && accountName.contains("Plaid ".trim())) {
                                accountName.removePrefix("Plaid ")
                                    .lowercase(LocaleHelper.getAppLocale())
                            } else {
                                accountName?.lowercase(LocaleHelper.getAppLocale())
                            }
                        this.publicToken = publicToken
                        this.accountId = accountId
                        this.bankName = bankName
                        this.processorToken = processorToken
                        this.gatewayType = 2
                    }
                        .let {
                            // Progress is shown before the add call; the add observer then updates
                            // it on its own Loading and result events.
                            showProgress(false)
                            viewModel.addNewBankAccount(it)
                        }
                } else {
                    val message = resources.getString(R.string.common_field_validator)
                    Toast.makeText(this@BankAccountListActivity, message, Toast.LENGTH_SHORT)
                        .show()
                }
            }
            val lp = WindowManager.LayoutParams()
            alertDialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(applicationContext, R.color.transparent)))
            alertDialog.show()
            lp.copyFrom(alertDialog.window?.attributes)
            lp.width = ViewUtil.dpToPx(resources.getInteger(R.integer.dialog_width_300), applicationContext)
            alertDialog.window?.attributes = lp
        } else {
            // Same request as the form path, without the holder name and email fields.
            AddNewBankAccountRequest().apply {
                this.bank_account_type =
                    if (accountName != null && accountName.contains("Plaid ".trim())) {
                        accountName.removePrefix("Plaid ")
                            .lowercase(LocaleHelper.getAppLocale())
                    } else {
                        accountName?.lowercase(LocaleHelper.getAppLocale())
                    }
                this.publicToken = publicToken
                this.accountId = accountId
                this.bankName = bankName
                this.processorToken = processorToken
                this.gatewayType = 2
            }
                .let { viewModel.addNewBankAccount(it) }
        }
    }

    companion object {
        /**
         * The request code matched in onActivityResult. Results with it call showProgress(false)
         * before the reload.
         */
        const val PLAID_BANK_VERIFICATION_REQUEST = 6789
    }
}
