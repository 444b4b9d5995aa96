package com.garlero.riseliving.utils

import androidx.annotation.DrawableRes
import com.garlero.riseliving.R

/**
 * The logo of a card brand, as the payment gateways name it ("Visa", "MasterCard", "American Express", "Discover").
 */
object CreditCardsUtil {

    @JvmStatic
    @DrawableRes
    fun getLogo(type: String): Int = when (type.lowercase().replace(" ", "")) {
        "visa" -> R.drawable.ic_card_visa
        "mastercard" -> R.drawable.ic_card_mastercard
        "americanexpress", "amex" -> R.drawable.ic_card_amex
        "discover" -> R.drawable.ic_card_discover
        else -> R.drawable.ic_card_generic
    }
}
