/*
 * Loads the payment sources first, then the saved auto-pay setting, and on save posts the switch
 * and the chosen source back. sources and labels are parallel lists, so a spinner position is also
 * an index into sources. One progress indicator covers both loads: it is shown before the first
 * request and hidden only after the second answers or either one fails.
 */
package com.garlero.riseliving.ui.resident.rent.autoPayment

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CompoundButton
import android.widget.Spinner
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.payments.AutoPaymentResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import retrofit2.Call

/**
 * Auto-pay, opened from the payment screen: the rent is paid each month from one of the saved payment sources (a card
 * or a verified bank account), turned on or off here; the screen shows what the server holds.
 */
class AutoPaymentActivity : BaseActivity() {

    /** The saved payment sources: payment type and id. */
    private val sources = arrayListOf<Pair<String, String>>()
    /**
     * Changed in place; the adapter set in onCreate wraps this list and shows additions only after
     * notifyDataSetChanged.
     */
    private val labels = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_payment)
        findViewById<Spinner>(R.id.spPaymentSource).adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, labels)
        findViewById<Button>(R.id.btnSave).setOnClickListener { save() }
        loadSources()
    }

    private fun loadSources() {
        showProgress()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getBankAccounts(dataManager.userId, dataManager.getAchPaymentSource()),
            object : OnCallbackListener<BankAccountList> {
                override fun onResponse(response: BankAccountList?) {
                    // A card is kept unless isDeleted is true (null counts as not deleted). Its id
                    // is the Stripe id, else the Adyen id; a card with neither is left out.
                    response?.data?.savedCards?.filter { it.isDeleted != true }?.forEach { card ->
                        (card.stripeCardId ?: card.adyenCardId)?.let { id ->
                            sources.add("credit_debit_card" to id)
                            labels.add("${card.type} ${card.lastFour}")
                        }
                    }
                    // A bank account must also have status exactly "verified", so unverified
                    // accounts never appear as choices.
                    response?.data?.bankAccounts?.filter { it.isDeleted != true && it.status == "verified" }?.forEach { account ->
                        sources.add("bank_account" to account.id)
                        labels.add("${getString(R.string.payments_bank)} ${account.accountLastFourNumber}")
                    }
                    (findViewById<Spinner>(R.id.spPaymentSource).adapter as ArrayAdapter<*>).notifyDataSetChanged()
                    // Chained here so sources is filled before the saved setting is matched
                    // against it. A null response still goes on, with an empty list.
                    loadAutoPayment()
                }

                override fun onFailure(call: Call<BankAccountList>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    hideProgress()
                    displayErrorFromErrorModel(errorModel)
                }
            })
    }

    private fun loadAutoPayment() {
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getAutoPayment(dataManager.propertyId, dataManager.userId),
            object : OnCallbackListener<AutoPaymentResponse> {
                override fun onResponse(response: AutoPaymentResponse?) {
                    hideProgress()
                    response?.data?.let { autoPayment ->
                        findViewById<CompoundButton>(R.id.swAutoPayment).isChecked = autoPayment.isEnabled
                        // Selects the entry whose type and id both match, e.g. ("bank_account",
                        // the id of a listed account). A deleted or unverified source, or a null
                        // field read as an empty string, matches nothing, and the spinner keeps
                        // its first entry.
                        val index = sources.indexOf(autoPayment.paymentType.orEmpty() to autoPayment.paymentSourceId.orEmpty())
                        if (index >= 0) findViewById<Spinner>(R.id.spPaymentSource).setSelection(index)
                    }
                }

                override fun onFailure(call: Call<AutoPaymentResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    hideProgress()
                    displayErrorFromErrorModel(errorModel)
                }
            })
    }

    private fun save() {
        // With no sources the spinner reports position -1, getOrNull gives null, and the request
        // carries a null type and id.
        val source = sources.getOrNull(findViewById<Spinner>(R.id.spPaymentSource).selectedItemPosition)
        val request = AutoPaymentResponse.AutoPayment().apply {
            isEnabled = findViewById<CompoundButton>(R.id.swAutoPayment).isChecked
            paymentType = source?.first
            paymentSourceId = source?.second
        }
        showProgress()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.setAutoPayment(dataManager.propertyId, dataManager.userId, request),
            object : OnCallbackListener<AutoPaymentResponse> {
                override fun onResponse(response: AutoPaymentResponse?) {
                    hideProgress()
                    // Only a code of 200 in the body closes the screen. Any other code, or a null
                    // body, keeps it open with the server's message or a generic one.
                    if (response?.code == 200) {
                        finish()
                    } else {
                        showDialogAlert(response?.message ?: getString(R.string.common_something_went_wrong), getString(R.string.common_alert))
                    }
                }

                override fun onFailure(call: Call<AutoPaymentResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    hideProgress()
                    displayErrorFromErrorModel(errorModel)
                }
            })
    }
}
