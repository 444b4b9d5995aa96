/*
 * Loads the IOTAS configuration and the room list through the repository, and pushes each result
 * into LiveData that screens observe. It also relays list-item click positions. It turns a device
 * toggle or level change into one feature update for the IOTAS core feature repository, which
 * answers with LiveData<Boolean>. Thermostat mode, fan mode and temperature changes take the same
 * path.
 */
package com.garlero.riseliving.ui.resident.automation.iotas.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.iotas.core.livedata.api.Resource
import com.iotas.core.model.device.DeviceCategory
import com.iotas.core.model.feature.Feature
import com.iotas.core.model.room.RoomWithDevices
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.resident.automation.iotas.IotasHelper
import com.garlero.riseliving.ui.resident.automation.iotas.model.IotasConfigResponse
import com.garlero.riseliving.ui.resident.automation.iotas.model.IotasRoom
import com.garlero.riseliving.ui.resident.automation.iotas.repository.ISmartHomeRepository

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.launch

import timber.log.Timber

@HiltViewModel
class IotasSmartHomeViewModel @Inject constructor(
    val context: Application,
    val repo: ISmartHomeRepository
) : AndroidViewModel(context) {

    private val mutableRoomListLiveData = MutableLiveData<Result<ArrayList<IotasRoom>>>()

    val smartHomeListLiveData: LiveData<Result<ArrayList<IotasRoom>>>
        get() = mutableRoomListLiveData

    private val mutableIotasConfigLiveData = MutableLiveData<Result<IotasConfigResponse>>()

    val iotasConfigLiveData: LiveData<Result<IotasConfigResponse>>
        get() = mutableIotasConfigLiveData

    fun getIotasConfig() {
        viewModelScope.launch {
            try {
                // Loading is posted before the suspending repository call so observers can show
                // progress. Any exception is caught and posted as Failure, so the coroutine does
                // not crash.
                mutableIotasConfigLiveData.value = Result.Loading
                mutableIotasConfigLiveData.value = repo.getIotasConfig()

            } catch (e: Exception) {
                mutableIotasConfigLiveData.value = Result.Failure(e)
            }
        }
    }


    fun getSmartHomeList(roomsResource: Resource<out List<RoomWithDevices>>) {
        viewModelScope.launch {
            try {
                mutableRoomListLiveData.value = Result.Loading
                // The raw IOTAS resource goes to the repository unchanged, and the repository
                // builds the IotasRoom list from it.
                mutableRoomListLiveData.value = repo.getSmartRoom(roomsResource)

            } catch (e: Exception) {
                mutableRoomListLiveData.value = Result.Failure(e)
            }
        }
    }

    var mutableSmartDeviceClickLiveData = MutableLiveData<Int>()
    /**
     * Callers get the mutable object itself, so they can both observe it and set it.
     */
    fun observeOnSmartDeviceClick(): MutableLiveData<Int> {
        return mutableSmartDeviceClickLiveData
    }

    /**
     * Setting value works only on the main thread, which is where list click callbacks run.
     */
    fun onItemClick(clickedPosition: Int) {
        mutableSmartDeviceClickLiveData.value = clickedPosition
    }

    fun updateDeviceStatus(
        iotasSmartRoom: IotasRoom,
        level: Int = 0,
    ): LiveData<Boolean> {

        var featureToUpdate: Feature?
        val feature = iotasSmartRoom.iotasSmartDevice?.iotasDeviceFeature

        // The default is a toggle: an active device is sent 0f and an inactive one 1f. The
        // category branches below may replace this.
        var newValueOfDevice: Float =
            if (iotasSmartRoom.iotasSmartDevice?.activeState == true) {
                0f
            } else {
                1f
            }

        // Categories are stored as strings, so each case compares against
        // DeviceCategory.toString().
        when (iotasSmartRoom.iotasSmartDevice?.category) {
            DeviceCategory.LOCK.toString() -> {
                // Locks reverse the default toggle: an active lock is sent 1f and an inactive one
                // 0f.
                newValueOfDevice =
                    if (iotasSmartRoom.iotasSmartDevice?.activeState == true) {
                        1f
                    } else {
                        0f
                    }
                featureToUpdate = feature?.findLockFeature()
                // If the device has no lock feature, its door sensor feature is targeted instead.
                if (featureToUpdate == null) {
                    featureToUpdate = feature?.findDoorSensorFeature()
                }
            }

            DeviceCategory.DIMMER.toString() -> {
                // The level is a percentage scaled to a fraction. For example, level 75 gives
                // 0.75f, and the default level 0 gives 0f.
                newValueOfDevice = (level / 100f)
                featureToUpdate = feature?.findOnOffLightOutletFeature()
                if (featureToUpdate == null) {
                    featureToUpdate = feature?.findLevelFeature()
                }
            }

            DeviceCategory.BLINDS.toString() -> {
                newValueOfDevice = (level / 100f)
                // Only the first feature whose type name is exactly "Position" is picked. The
                // level feature is the fallback.
                featureToUpdate = feature?.features?.firstOrNull {
                    it.featureTypeName == "Position"
                }
                if (featureToUpdate == null) {
                    featureToUpdate = feature?.findLevelFeature()
                }
            }

            else -> {
                // Other categories keep the toggle value and prefer the on/off feature over the
                // level feature.
                featureToUpdate = feature?.findOnOffLightOutletFeature()
                if (featureToUpdate == null) {
                    featureToUpdate = feature?.findLevelFeature()
                }
            }
        }

        Timber.d("IotasSmartHomeViewModel - updateDeviceStatus - featureToUpdate?.id: ${featureToUpdate?.id}, newValueOfDevice: $newValueOfDevice")

        // If there is no device or no matching feature, the id sent is -1.
        return IotasHelper.getInstance(context).iotasCore.featureRepository.updateFeatureValue(
            featureToUpdate?.id ?: -1, newValueOfDevice
        )
    }

    fun updateThermostatMode(
        targetThermostatModeValue: Int, iotasRoom: IotasRoom?
    ): LiveData<Boolean> {
        val featureToUpdate =
            iotasRoom?.iotasSmartDevice?.iotasDeviceFeature?.findThermostatModeFeature()

        // The mode is sent as an Int, unlike the Float used for device toggles. A null room or a
        // missing mode feature gives id -1.
        return IotasHelper.getInstance(context).iotasCore.featureRepository.updateFeatureValue(
            featureToUpdate?.id ?: -1, targetThermostatModeValue
        )
    }

    fun updateThermostatFanMode(
        targetThermostatFanModeValue: Int, iotasRoom: IotasRoom?
    ): LiveData<Boolean> {
        val featureToUpdate =
            iotasRoom?.iotasSmartDevice?.iotasDeviceFeature?.findThermostatFanModeFeature()

        return IotasHelper.getInstance(context).iotasCore.featureRepository.updateFeatureValue(
            featureToUpdate?.id ?: -1, targetThermostatFanModeValue
        )
    }

    fun updateThermostatSetTemperature(
        finalTempValue: Int,
        featureId: Long?
    ): LiveData<Boolean> {
        // The caller supplies the feature id directly. A null id becomes -1.
        return IotasHelper.getInstance(context).iotasCore.featureRepository.updateFeatureValue(
            featureId ?: -1, finalTempValue
        )
    }
}
