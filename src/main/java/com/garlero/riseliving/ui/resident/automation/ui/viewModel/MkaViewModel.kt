package com.garlero.riseliving.ui.resident.automation.ui.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/* State shared by the rows of the mobile-access list: a mobile key is set up, Bluetooth/location permission changed */
class MkaViewModel : ViewModel() {
    private val mutableMobileKeySetup = MutableLiveData<Boolean>()
    private val mutableBluetoothLocationPermission = MutableLiveData<Boolean>()

    fun observeOnMobileKeySetup(): MutableLiveData<Boolean> = mutableMobileKeySetup

    fun observeOnBluetoothLocationPermission(): LiveData<Boolean> = mutableBluetoothLocationPermission

    internal fun onBluetoothLocationPermissionChanged() {
        mutableBluetoothLocationPermission.value = true
    }
}
