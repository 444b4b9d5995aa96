package com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.presentation

import android.os.Bundle
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity

/**
 * Adds a card through Adyen (card payment source 3), opened from the saved cards.
 */
class AddCardAdyenActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_card_adyen)
    }
}
