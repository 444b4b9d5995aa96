package com.garlero.riseliving.ui.resident.burbank.list

import android.os.Bundle
import com.garlero.riseliving.ui.base.BaseActivity

/**
 * The LifeStart (fitness) list that a /fitness/ deep link opens.
 */
class BurbankListActivity : BaseActivity() {

    var isDeepLinkRedirected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isDeepLinkRedirected = intent.getBooleanExtra("DEEP_LINK_REDIRECTED", false)
    }
}
