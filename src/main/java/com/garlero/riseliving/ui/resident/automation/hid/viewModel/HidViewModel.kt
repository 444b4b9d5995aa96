/*
 * Holds the HID key list and a state string in LiveData. Both getters return the mutable object,
 * so observers can also write to it.
 */
package com.garlero.riseliving.ui.resident.automation.hid.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.hid.origo.api.OrigoMobileKey

/* HID keys and set-up state for the mobile-access screen */
class HidViewModel : ViewModel() {
    private val mutableHidKeysList = MutableLiveData<List<OrigoMobileKey>?>()
    private val mutableHidState = MutableLiveData<String>()

    fun observeOnHidKeysList(): MutableLiveData<List<OrigoMobileKey>?> = mutableHidKeysList

    fun observeOnHidState(): MutableLiveData<String> = mutableHidState
}
