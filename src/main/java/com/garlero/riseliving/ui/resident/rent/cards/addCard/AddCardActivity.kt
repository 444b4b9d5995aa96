package com.garlero.riseliving.ui.resident.rent.cards.addCard

import android.os.Bundle
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity

/**
 * Adds a card (card payment source 1), or edits the saved card of the extra "cardId".
 */
class AddCardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_card)
    }
}
