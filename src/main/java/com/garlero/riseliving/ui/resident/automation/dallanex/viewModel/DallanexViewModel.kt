package com.garlero.riseliving.ui.resident.automation.dallanex.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/* State of the Dallanex set-up ("LOGGED_IN_SUCCESS", "DALLANEX_BLE_SUCCESS", ...) for the mobile-access screen */
class DallanexViewModel : ViewModel() {
    private val mutableDallanexState = MutableLiveData<String>()

    fun observeOnDallanexState(): MutableLiveData<String> = mutableDallanexState
}
