/*
 * Decides whether the saved card list is shown by combining three things: the card-enabled flag,
 * the selected payment mode and whether the list has any items.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase

import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model.CardItemUIState
import com.garlero.riseliving.ui.util.data.DataManager

import javax.inject.Inject

open class ShowCreditCard @Inject constructor(
    val manager: DataManager,
    val isCardPaymentEnabled: CardPaymentEnabledUseCase
) {

    fun execute(list: List<CardItemUIState>?, selectedPaymentMode: Int): Boolean {
        // Reads the live flag from CardPaymentEnabledUseCase each time it runs.
        return shouldShowCreditCardsList(isCardPaymentEnabled(), list, selectedPaymentMode)
    }

    /**
     * Example: enabled, mode 1 and two cards gives true, while mode 2 or an empty list gives
     * false.
     */
    fun shouldShowCreditCardsList(
        isCardPaymentEnabled: Boolean,
        list: List<CardItemUIState>?,
        selectedPaymentMode: Int) : Boolean {
        // Payment mode 1 is the credit card mode
        return isCardPaymentEnabled && (selectedPaymentMode == 1) && !list.isNullOrEmpty()
    }
}
