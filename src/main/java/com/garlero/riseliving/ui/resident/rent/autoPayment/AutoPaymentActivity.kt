package com.garlero.riseliving.ui.resident.rent.autoPayment

import android.os.Bundle
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity

/**
 * Auto-pay, opened from the payment screen.
 */
class AutoPaymentActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_payment)
    }
}
