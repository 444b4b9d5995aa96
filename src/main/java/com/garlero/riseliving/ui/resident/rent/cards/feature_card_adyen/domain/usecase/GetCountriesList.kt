package com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.domain.usecase

import com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.domain.repository.AddCardAdyenRepository

/**
 * The countries the Adyen add-card screen offers for the card's billing address, from its repository.
 */
class GetCountriesList(private val repository: AddCardAdyenRepository)
