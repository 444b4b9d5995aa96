/*
 * Decides whether the bank account list is shown by combining three things: the bank-enabled flag,
 * the selected payment mode and whether the list has any items.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase

import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model.BankAccountItemUIState
import com.garlero.riseliving.ui.util.data.DataManager

import javax.inject.Inject

open class ShowBankAccountsUseCase @Inject constructor(
    val manager: DataManager,
    val isBankPaymentEnabled: BankPaymentEnabledUseCase
) {

    /**
     * Reads the live enabled flag from BankPaymentEnabledUseCase on each call.
     */
    fun execute(list: List<BankAccountItemUIState>?, selectedPaymentMode: Int): Boolean {
        return shouldShowBankAccountsList(isBankPaymentEnabled(), list, selectedPaymentMode)
    }

    /**
     * Takes the flag as a parameter so the rule can be checked without DataManager. Example:
     * enabled, mode 2 and one account gives true, while a null or empty list gives false even in
     * bank mode.
     */
    fun shouldShowBankAccountsList(
        isBankPaymentEnabled: Boolean,
        list: List<BankAccountItemUIState>?,
        selectedPaymentMode: Int
    ): Boolean {
        // Payment mode 2 is the bank account mode
        return isBankPaymentEnabled && (selectedPaymentMode == 2) && !list.isNullOrEmpty()
    }
}
