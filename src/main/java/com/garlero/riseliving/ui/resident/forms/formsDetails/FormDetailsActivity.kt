package com.garlero.riseliving.ui.resident.forms.formsDetails

import android.os.Bundle
import com.garlero.riseliving.ui.base.BaseActivity

/**
 * A property manager's form that a /pm/forms/ deep link opens.
 */
class FormDetailsActivity : BaseActivity() {

    var formId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        formId = intent.getStringExtra("service_id")
    }
}
