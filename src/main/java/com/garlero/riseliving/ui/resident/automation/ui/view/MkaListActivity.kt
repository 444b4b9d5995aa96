package com.garlero.riseliving.ui.resident.automation.ui.view

import android.app.AlertDialog
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.LiveData
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.LOCATION_PERMISSION_REQUEST_CODE
import com.garlero.riseliving.ui.resident.automation.blubox.viewmodel.BluboxViewModel
import com.garlero.riseliving.ui.resident.automation.dallanex.DallanexHelper
import com.garlero.riseliving.ui.resident.automation.dallanex.viewModel.DallanexViewModel
import com.garlero.riseliving.ui.resident.automation.iotas.IotasHelper
import com.garlero.riseliving.ui.resident.automation.iotas.view.IotasBlindsManageFragment
import com.garlero.riseliving.ui.resident.automation.iotas.view.IotasDimmerManageFragment
import com.garlero.riseliving.ui.resident.automation.iotas.viewmodel.IotasSmartHomeSharedViewModel
import com.garlero.riseliving.ui.resident.automation.iotas.viewmodel.IotasSmartHomeViewModel
import com.iotas.core.livedata.api.Resource
import com.iotas.core.model.device.DeviceCategory
import com.iotas.core.model.room.RoomWithDevices
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import dagger.hilt.android.AndroidEntryPoint

/* Mobile-access list of the resident: a row per integration, links itself to the access helpers and runs the integration check */
@AndroidEntryPoint(BaseActivity::class)
class MkaListActivity : Hilt_MkaListActivity() {

    val mkaViewModel: MkaViewModel by viewModels()
    val bluboxViewModel: BluboxViewModel by viewModels()
    private val dallanexViewModel: DallanexViewModel by viewModels()
    private val iotasViewModel: IotasSmartHomeViewModel by viewModels()
    private val iotasSharedViewModel: IotasSmartHomeSharedViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DallanexHelper.getInstance(this).updateDallanexViewModel(dallanexViewModel)
        showMkaList(dallanexViewModel)
        IntegrationHelper.getInstance(this).updateActivityLink(this)
        IntegrationHelper.getInstance(this).checkIntegrationSetup()
        observeIotas()
    }

    /* IOTAS: the link starts once the property's IOTAS client is fetched; the devices of the rooms are listed, a tap opens
       the device's manage screen with that device, which follows the refreshed list */
    private fun observeIotas() {
        iotasViewModel.iotasConfigLiveData.observe(this) {
            if (it is Result.Success) IntegrationHelper.getInstance(this).startIotasOAuth(this)
            else if (it is Result.Failure) showSnackBarMessage(getString(R.string.operation_failed_try_again))
        }
        iotasViewModel.smartHomeListLiveData.observe(this) { result ->
            val rooms = (result as? Result.Success)?.data ?: return@observe
            // a list refreshed while a device's screen is open updates the device shown, with no picker over it
            if (supportFragmentManager.backStackEntryCount > 0) {
                val shown = iotasSharedViewModel.smartHomeDeviceLiveData
                rooms.firstOrNull { it.iotasSmartDevice?.deviceId == shown.value?.iotasSmartDevice?.deviceId }?.let { shown.value = it }
                return@observe
            }
            // only the list that a tap of the row asked for shows a picker (not the refresh after a feature write)
            if (!devicesAsked) return@observe
            devicesAsked = false
            val devices = rooms.map { it.iotasSmartDevice }
            AlertDialog.Builder(this).setItems(devices.map { "${it?.deviceName}: ${it?.getDeviceCurrentStatus(this)}" }.toTypedArray()) { _, which ->
                iotasViewModel.onItemClick(which)
            }.show()
        }
        iotasViewModel.observeOnSmartDeviceClick().observe(this) { position ->
            val room = (iotasViewModel.smartHomeListLiveData.value as? Result.Success)?.data?.getOrNull(position) ?: return@observe
            iotasSharedViewModel.smartHomeDeviceLiveData.value = room
            when (room.iotasSmartDevice?.category) {
                DeviceCategory.BLINDS.toString() -> showOverList(IotasBlindsManageFragment.newInstance())
                DeviceCategory.DIMMER.toString() -> showOverList(IotasDimmerManageFragment.newInstance())
            }
        }
    }

    fun linkIotas() = iotasViewModel.getIotasConfig()

    private var devicesAsked = false
    private var rooms: LiveData<Resource<List<RoomWithDevices>>>? = null

    /* A tap of the IOTAS row: the rooms are read again for one picker; the copy read for an earlier tap is dropped */
    fun showIotasDevices() {
        devicesAsked = true
        rooms?.removeObservers(this)
        rooms = IotasHelper.getInstance(this).iotasCore.roomRepository.getRoomsWithDevices()
        rooms?.observe(this) { iotasViewModel.getSmartHomeList(it) }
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
