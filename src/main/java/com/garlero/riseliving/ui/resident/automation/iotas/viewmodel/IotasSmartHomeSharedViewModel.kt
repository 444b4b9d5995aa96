/*
 * Holds state that several screens share for the IOTAS smart home: the id of the selected device
 * and a LiveData carrying the selected room. Because it is Hilt-scoped, each screen in the same
 * scope gets this one instance.
 */
package com.garlero.riseliving.ui.resident.automation.iotas.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.ui.resident.automation.iotas.model.IotasRoom
import com.garlero.riseliving.ui.resident.automation.iotas.repository.ISmartHomeRepository

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class IotasSmartHomeSharedViewModel @Inject constructor(
    val context: Application,
    val repo: ISmartHomeRepository
) : AndroidViewModel(context) {
    var smartDeviceId: String? = null
    var smartHomeDeviceLiveData = MutableLiveData<IotasRoom>()

    fun resetPreviousInstance() {
        // This builds a new LiveData object instead of clearing the value. Observers registered on
        // the earlier object stay attached to it and see no later posts, so screens must observe
        // again after this call.
        smartHomeDeviceLiveData = MutableLiveData()
    }
}
