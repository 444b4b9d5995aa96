/*
 * Exposes ledger balance, ledger entries and transactions as LiveData supplied by
 * PaymentRepository. Only the balance LiveData exists from construction; the entries and
 * transactions fields stay null until their methods first run. Each fetch stores whatever LiveData
 * the repository returns in its field, replacing the previous one, so objects handed out earlier
 * are no longer held here.
 */
package com.garlero.riseliving.ui.resident.rent.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.resident.payments.GetLedgerBalanceResponse
import com.garlero.riseliving.models.resident.payments.GetLedgerResponse
import com.garlero.riseliving.models.resident.payments.GetTransactionsResponse
import com.garlero.riseliving.ui.resident.rent.repository.PaymentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class PaymentLedgerTransactionViewModel @Inject constructor(private val paymentRepository: PaymentRepository) : ViewModel() {

    var mutableLedgerBalanceResponseLiveData: MutableLiveData<GetLedgerBalanceResponse>
    var mutableLedgerResponseLiveData: MutableLiveData<GetLedgerResponse>? = null
    var mutableTransactionsResponseLiveData: MutableLiveData<GetTransactionsResponse>? = null

    init {

        mutableLedgerBalanceResponseLiveData = MutableLiveData()
    }

    fun getLedgerBalance(): MutableLiveData<GetLedgerBalanceResponse> {

        return mutableLedgerBalanceResponseLiveData
    }

    fun requestLedgerBalance() {

        // Passes the current LiveData to the repository and keeps the returned one, which
        // getLedgerBalance returns from then on.
        mutableLedgerBalanceResponseLiveData =
            paymentRepository.getLedgerBalance(mutableLedgerBalanceResponseLiveData)
    }

    /**
     * Each call starts a new repository request with the given page count, date range and balance.
     * All arguments may be null and are forwarded unchanged.
     */
    fun getLedgerEntries(numberOfPages : Int? , fromDate : String?, toDate: String?, ledgerBalance: Float?): MutableLiveData<GetLedgerResponse>? {

        mutableLedgerResponseLiveData =
            paymentRepository.getLedgerEntries(numberOfPages , fromDate , toDate, ledgerBalance)

        return mutableLedgerResponseLiveData
    }

    fun getTransactions(numberOfPages : Int? , fromDate : String?, toDate: String?): MutableLiveData<GetTransactionsResponse>? {

        mutableTransactionsResponseLiveData =
            paymentRepository.getTransactions(numberOfPages , fromDate , toDate)

        return mutableTransactionsResponseLiveData
    }
}
