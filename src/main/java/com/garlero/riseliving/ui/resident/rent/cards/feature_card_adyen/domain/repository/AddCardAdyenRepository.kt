package com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.domain.repository

/**
 * Where the Adyen add-card screen takes its data from (UseCaseModule hands it to [com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.domain.usecase.GetCountriesList]).
 */
interface AddCardAdyenRepository {

    /** The countries of a billing address: ISO code and name. */
    fun getCountries(): List<Pair<String, String>>
}
