/*
 * Loads bank accounts and cards by delegating straight to the repository and returning its Result
 * unchanged.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.data.repository.OneTimePaymentRepositoryImpl

import javax.inject.Inject

/**
 * Takes the concrete OneTimePaymentRepositoryImpl rather than IOneTimePaymentRepository, so
 * injection must provide that class.
 */
class FetchBankAccountsAndCards @Inject constructor(
    private val repositoryImpl: OneTimePaymentRepositoryImpl
) {
    suspend operator fun invoke(): Result<BankAccountList> = repositoryImpl.fetchBankAccountsAndCardDetailsFromServer()
}
