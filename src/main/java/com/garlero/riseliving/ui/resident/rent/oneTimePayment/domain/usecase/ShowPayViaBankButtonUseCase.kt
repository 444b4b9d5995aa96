/*
 * Shows the pay-via-bank button only when the screen was reached with the redirection value "rent"
 * and bank payments are enabled.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase

import javax.inject.Inject

open class ShowPayViaBankButtonUseCase @Inject constructor(val isBankPaymentEnabled: BankPaymentEnabledUseCase){

    operator fun invoke(screenRedirection: String?): Boolean {
        return shouldShowBankButton(screenRedirection, isBankPaymentEnabled())
    }

    fun shouldShowBankButton(screenRedirection: String?, isBankPaymentEnabled: Boolean): Boolean {
        // The literal is on the left so that a null screenRedirection compares as false instead of
        // throwing.
        return "rent" == screenRedirection && isBankPaymentEnabled
    }
}
