/*
 * Decides whether bank payments are allowed by reading the ACH payment source from DataManager,
 * where only the source values 1 or 2 enable them.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase

import com.garlero.riseliving.ui.util.data.DataManager
import javax.inject.Inject

open class BankPaymentEnabledUseCase @Inject constructor(val manager: DataManager) {

    operator fun invoke(): Boolean {
        val bankPaymentSource = manager.achPaymentSource
        return isBankPaymentEnabled(bankPaymentSource)
    }

    // Source 1 enables bank and card payments, 2 enables bank payments only
    fun isBankPaymentEnabled(bankPaymentSource: Int?): Boolean {
        // A null source, or any value other than 1 or 2, gives false. For example, 3 (card only)
        // returns false.
        return (bankPaymentSource != null && bankPaymentSource == 1) || (bankPaymentSource != null && bankPaymentSource == 2) }
}
