/*
 * Wraps three ServerResidentAPI calls in ApiHelper.enqueueWithRetry and hands their results out as
 * MutableLiveData. Each callback posts one value: the parsed body, an empty response object when
 * the body is null, or an empty object whose message comes from the ErrorModel. Callers tell
 * failure from success by the message and the missing data, since no exception reaches them.
 * getLedgerBalance writes into a LiveData the caller owns, while the two list calls create a new
 * LiveData on every request.
 */
package com.garlero.riseliving.ui.resident.rent.repository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.GetLedgerBalanceResponse
import com.garlero.riseliving.models.resident.payments.GetLedgerResponse
import com.garlero.riseliving.models.resident.payments.GetTransactionsResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import javax.inject.Inject
import retrofit2.Call

/**
 * The resident's ledger (balance and entries) and payments, a page at a time between two dates (yyyy-MM-dd, both
 * optional); a failed call gives an answer holding only its message.
 */
class PaymentRepository @Inject constructor(
    val context: Context,
    val serverResidentAPI: ServerResidentAPI
) {

    /**
     * Uses the server's error text when there is one, or else the generic string from the
     * context's resources.
     */
    private fun failure(errorModel: ErrorModel?) = errorModel?.msg ?: context.getString(R.string.common_something_went_wrong)

    /**
     * Fills the caller's LiveData and returns it, so one LiveData and its observers can be reused
     * across refreshes.
     */
    fun getLedgerBalance(liveData: MutableLiveData<GetLedgerBalanceResponse>): MutableLiveData<GetLedgerBalanceResponse> {
        ApiHelper.enqueueWithRetry(serverResidentAPI.getLedgerBalance(), object : OnCallbackListener<GetLedgerBalanceResponse> {
            override fun onResponse(response: GetLedgerBalanceResponse?) {
                // A null body becomes an empty response with a null balance, which callers read as
                // no balance.
                liveData.value = response ?: GetLedgerBalanceResponse()
            }

            override fun onFailure(call: Call<GetLedgerBalanceResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                liveData.value = GetLedgerBalanceResponse().apply { message = failure(errorModel) }
            }
        })
        return liveData
    }

    /** The entries of the page, each with the balance after it, counted back from the current [ledgerBalance]. */
    fun getLedgerEntries(numberOfPages: Int?, fromDate: String?, toDate: String?, ledgerBalance: Float?): MutableLiveData<GetLedgerResponse>? {
        // A fresh LiveData per request, so observers of an earlier request do not see this result.
        val liveData = MutableLiveData<GetLedgerResponse>()
        val call = serverResidentAPI.getLedgerEntries(numberOfPages, fromDate, toDate, ledgerBalance)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GetLedgerResponse> {
            override fun onResponse(response: GetLedgerResponse?) {
                liveData.value = response ?: GetLedgerResponse()
            }

            override fun onFailure(call: Call<GetLedgerResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                liveData.value = GetLedgerResponse().apply { message = failure(errorModel) }
            }
        })
        return liveData
    }

    /**
     * Page number and dates, including nulls, are passed to the API call unchanged.
     */
    fun getTransactions(numberOfPages: Int?, fromDate: String?, toDate: String?): MutableLiveData<GetTransactionsResponse>? {
        val liveData = MutableLiveData<GetTransactionsResponse>()
        val call = serverResidentAPI.getTransactions(numberOfPages, fromDate, toDate)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<GetTransactionsResponse> {
            override fun onResponse(response: GetTransactionsResponse?) {
                liveData.value = response ?: GetTransactionsResponse()
            }

            override fun onFailure(call: Call<GetTransactionsResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // Failure is handled as in the other calls: an empty response carrying only the
                // message.
                liveData.value = GetTransactionsResponse().apply { message = failure(errorModel) }
            }
        })
        return liveData
    }
}
