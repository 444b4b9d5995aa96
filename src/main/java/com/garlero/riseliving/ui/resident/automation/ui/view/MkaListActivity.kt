package com.garlero.riseliving.ui.resident.automation.ui.view

import android.os.Bundle
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper

/* Mobile-access list of the resident: links itself to the access helpers and runs the integration check */
class MkaListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        IntegrationHelper.getInstance(this).updateActivityLink(this)
        IntegrationHelper.getInstance(this).checkIntegrationSetup()
    }
}
