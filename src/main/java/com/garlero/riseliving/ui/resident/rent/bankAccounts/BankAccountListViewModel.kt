/*
 * Gives the UI three bank-account operations as LiveData streams of Result: fetching a link token,
 * verifying an account and adding a new one. Each public method starts a coroutine in
 * viewModelScope. It posts Loading, then posts the repository's Result, or a Failure wrapping any
 * thrown Exception. The three streams do not depend on each other. publicToken and linkMetadata
 * are kept here for callers, and nothing in this class reads them.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.plaid.link.result.LinkSuccessMetadata
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountRequest
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountResponse
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerificationBankAccountResponse
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerifyBankRequest
import kotlinx.coroutines.launch
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class BankAccountListViewModel @Inject constructor(
    val repository: IBankAccountListRepository
) : ViewModel(){
    /**
     * Only this class writes to the mutable backing field, and observers get the read-only
     * LiveData view below.
     */
    private val mutableLinkTokenEvent: MutableLiveData<Result<LinkTokenResponse>> = MutableLiveData()
    val linkTokenEvent: LiveData<Result<LinkTokenResponse>> = mutableLinkTokenEvent

    private val mutableVerifyBankAccountEvent: MutableLiveData<Result<VerificationBankAccountResponse>> = MutableLiveData()
    val verifyBankAccountEvent: LiveData<Result<VerificationBankAccountResponse>> = mutableVerifyBankAccountEvent

    private val mutableAddNewBankAccountEvent: MutableLiveData<Result<AddNewBankAccountResponse>> = MutableLiveData()
    val addNewBankAccountEvent: LiveData<Result<AddNewBankAccountResponse>> = mutableAddNewBankAccountEvent

    /**
     * Callers can set these and read them back later; this class does not touch them.
     */
    var publicToken: String? = null
    var linkMetadata: LinkSuccessMetadata? = null

    fun fetchLinkToken(packageName: String) {
        viewModelScope.launch {
            try {
                // Loading is posted before the suspending call so observers can show progress
                // first. Setting value directly works because viewModelScope runs on the main
                // thread.
                mutableLinkTokenEvent.value = Result.Loading
                // The repository's Result is passed on unchanged, so a Failure it returns reaches
                // observers the same way as a caught exception.
                mutableLinkTokenEvent.value = repository.fetchLinkToken(packageName)
            } catch (e: Exception) {
                mutableLinkTokenEvent.value = Result.Failure(e)
            }
        }
    }

    fun verifyBankAccount(verifyBankRequest: VerifyBankRequest) {
        viewModelScope.launch {
            try {
                mutableVerifyBankAccountEvent.value = Result.Loading
                // Same Loading, then result or Failure, sequence as fetchLinkToken, on its own
                // stream.
                mutableVerifyBankAccountEvent.value = repository.verifyBankAccount(verifyBankRequest)
            } catch (e: Exception) {
                mutableVerifyBankAccountEvent.value = Result.Failure(e)
            }
        }
    }
    fun addNewBankAccount(addNewBankAccountRequest: AddNewBankAccountRequest) {
        viewModelScope.launch {
            try {
                mutableAddNewBankAccountEvent.value = Result.Loading
                // Same sequence again, posted to the add-account stream.
                mutableAddNewBankAccountEvent.value = repository.addNewBankAccount(addNewBankAccountRequest)
            } catch (e: Exception) {
                mutableAddNewBankAccountEvent.value = Result.Failure(e)
            }
        }
    }
}
