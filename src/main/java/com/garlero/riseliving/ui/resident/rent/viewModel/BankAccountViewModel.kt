/*
 * Holds two LiveData that survive configuration changes and refills them from the server through
 * ApiHelper.enqueueWithRetry. Both the paymentSource getter and getBankAccountList return the same
 * LiveData every time. Each new request therefore replaces the value that existing observers see
 * instead of creating a new stream. A failure sets errorMessage on an empty object instead of
 * throwing.
 */
package com.garlero.riseliving.ui.resident.rent.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.payments.PaymentSourceResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

/**
 * The user's saved bank accounts and cards, and the gateways the property takes payments through; a failed call
 * gives an answer holding only its error message.
 */
class BankAccountViewModel : ViewModel() {

    /**
     * Shared by every getBankAccountList call; whichever answer arrives last is the value
     * observers see.
     */
    private val mutableBankAccountList = MutableLiveData<BankAccountList>()
    private val mutablePaymentSource = MutableLiveData<PaymentSourceResponse>()

    /** Asks for the payment sources again each time it is read. */
    val paymentSource: LiveData<PaymentSourceResponse>?
        get() {
            // Reading the property starts a request, so reading it twice, for example from two
            // screens, sends two requests.
            ApiHelper.enqueueWithRetry(App.serverResidentAPI.getPaymentSource(), object : OnCallbackListener<PaymentSourceResponse> {
                override fun onResponse(response: PaymentSourceResponse?) {
                    mutablePaymentSource.value = response ?: PaymentSourceResponse()
                }

                override fun onFailure(call: Call<PaymentSourceResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    mutablePaymentSource.value = PaymentSourceResponse().apply { errorMessage = errorModel?.msg ?: App.context.getString(R.string.common_something_went_wrong) }
                }
            })
            return mutablePaymentSource
        }

    fun getBankAccountList(paymentSource: Int?): LiveData<BankAccountList>? {
        // The number is sent as given, along with the user id from App.dataManager.
        val call = App.serverResidentAPI.getBankAccounts(App.dataManager.userId, paymentSource)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<BankAccountList> {
            override fun onResponse(response: BankAccountList?) {
                mutableBankAccountList.value = response ?: BankAccountList()
            }

            override fun onFailure(call: Call<BankAccountList>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // The empty list object carries only the message, so observers should check
                // errorMessage before reading the accounts.
                mutableBankAccountList.value = BankAccountList().apply { errorMessage = errorModel?.msg ?: App.context.getString(R.string.common_something_went_wrong) }
            }
        })
        return mutableBankAccountList
    }
}
