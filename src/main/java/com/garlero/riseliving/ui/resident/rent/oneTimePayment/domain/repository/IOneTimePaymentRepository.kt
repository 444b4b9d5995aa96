/*
 * Declares the contract for loading the user's saved bank accounts and card details, wrapped in a
 * Result.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.user.BankAccountList

interface IOneTimePaymentRepository {
    suspend fun fetchBankAccountsAndCardDetailsFromServer(): Result<BankAccountList>
}
