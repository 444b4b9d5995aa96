package com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.domain.usecase

import com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.domain.repository.AddCardAdyenRepository

/**
 * The countries the Adyen add-card screen offers for the card's billing address, from its repository, by name.
 */
class GetCountriesList(private val repository: AddCardAdyenRepository) {

    operator fun invoke(): List<Pair<String, String>> = repository.getCountries().sortedBy { it.second }
}
