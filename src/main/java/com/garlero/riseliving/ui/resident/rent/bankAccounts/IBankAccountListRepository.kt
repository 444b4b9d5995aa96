/*
 * Defines the backend calls BankAccountListViewModel makes. Each one suspends and returns a
 * Result, so an implementation can report failure as a value. Any exception it throws instead is
 * caught by the ViewModel and turned into Failure.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountRequest
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountResponse
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerificationBankAccountResponse
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerifyBankRequest

interface IBankAccountListRepository {
    suspend fun fetchLinkToken(packageName: String ): Result<LinkTokenResponse>
    suspend fun verifyBankAccount( verifyBankRequest: VerifyBankRequest): Result<VerificationBankAccountResponse>
    suspend fun addNewBankAccount( addNewBankAccountRequest: AddNewBankAccountRequest): Result<AddNewBankAccountResponse>
}
