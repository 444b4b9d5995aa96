/*
 * Decides whether card payments are allowed by reading the card payment source from DataManager,
 * where only the source values 1 or 3 enable them.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase

import com.garlero.riseliving.ui.util.data.DataManager

import javax.inject.Inject

open class CardPaymentEnabledUseCase @Inject constructor(val manager: DataManager) {

    operator fun invoke(): Boolean {
        // Reads the card source rather than the ACH source that BankPaymentEnabledUseCase reads,
        // so the two flags can disagree.
        val creditCardPaymentSource: Int? = manager.cardPaymentSource
        return isCardPaymentEnabled(creditCardPaymentSource)
    }

    // Source 1 enables bank and card payments, 3 enables card payments only
    fun isCardPaymentEnabled(creditCardPaymentSource: Int?): Boolean {
        // A null source or 2 (bank only) gives false.
        return (creditCardPaymentSource != null && creditCardPaymentSource == 1) || (creditCardPaymentSource != null && creditCardPaymentSource == 3) }
}
