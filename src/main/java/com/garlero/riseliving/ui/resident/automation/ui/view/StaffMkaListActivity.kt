package com.garlero.riseliving.ui.resident.automation.ui.view

import android.os.Bundle
import androidx.activity.viewModels
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.dallanex.viewModel.DallanexViewModel

/* Mobile-access list of the staff: a row per integration, links itself to the access helpers and runs the integration check */
class StaffMkaListActivity : BaseActivity() {

    private val dallanexViewModel: DallanexViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showMkaList(dallanexViewModel)
        IntegrationHelper.getInstance(this).updateActivityLink(this)
        IntegrationHelper.getInstance(this).checkIntegrationSetup()
    }
}
