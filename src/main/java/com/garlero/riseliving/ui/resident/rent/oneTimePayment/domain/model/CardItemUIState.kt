/*
 * Holds one card row's display state, with a callback that selects a card by list index.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model

data class CardItemUIState (
    val cardNumber: String,
    val cardLogoType: String,
    var isSelected: Boolean = false,
    val cardId: String,
    val setCardForPayment: (cardIndex: Int) -> Unit
)
