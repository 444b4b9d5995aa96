package com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.data.repository

import com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.domain.repository.AddCardAdyenRepository
import java.util.Locale

/** The countries the phone knows (ISO 3166), named in the phone's language. */
class AddCardAdyenRepositoryImpl : AddCardAdyenRepository {

    override fun getCountries(): List<Pair<String, String>> =
        Locale.getISOCountries().map { it to Locale("", it).displayCountry }
}
