package com.garlero.riseliving.ui.resident.automation.ui.view

import android.os.Bundle
import androidx.activity.viewModels
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.LOCATION_PERMISSION_REQUEST_CODE
import com.garlero.riseliving.ui.resident.automation.dallanex.DallanexHelper
import com.garlero.riseliving.ui.resident.automation.dallanex.viewModel.DallanexViewModel
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import dagger.hilt.android.AndroidEntryPoint

/* Mobile-access list of the resident: a row per integration, links itself to the access helpers and runs the integration check */
@AndroidEntryPoint(BaseActivity::class)
class MkaListActivity : Hilt_MkaListActivity() {

    private val mkaViewModel: MkaViewModel by viewModels()
    private val dallanexViewModel: DallanexViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DallanexHelper.getInstance(this).updateDallanexViewModel(dallanexViewModel)
        showMkaList(dallanexViewModel)
        IntegrationHelper.getInstance(this).updateActivityLink(this)
        IntegrationHelper.getInstance(this).checkIntegrationSetup()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            mkaViewModel.onBluetoothLocationPermissionChanged()
            IntegrationHelper.getInstance(this).startIntegrationProcess()
        } else if (requestCode == DallanexHelper.getInstance(this).getDallanexPermissionRequestCode()) {
            DallanexHelper.getInstance(this).updateSDKPermissionResult()
        }
    }
}
