package com.garlero.riseliving.ui.common.doorAccess.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconAccessResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import retrofit2.Call

/**
 * Hands the door list to the screen: a door opens without a beacon when the server says so or when the user
 * ranges no beacons (staff, beacons off); on the main screen a door with a restriction is enabled only within its hours.
 */
class DoorAccessListCallback(
    private val dataManager: DataManager,
    private val data: MutableLiveData<DoorBeaconAccessResponse>,
    private val doorAccessRepository: DoorAccessRepository,
    private val doorAccessType: String
) : OnCallbackListener<DoorBeaconAccessResponse> {

    override fun onResponse(response: DoorBeaconAccessResponse?) {
        if (response == null) {
            doorAccessRepository.setErrorDataValue(data)
            return
        }
        val isBeaconUser = dataManager.isResident && dataManager.isBeaconEnable == true
        response.doorList?.forEach { door ->
            door.isCorrespondingBeaconEnabled = door.doorOpenWithoutBeacon || !isBeaconUser
            if (doorAccessType == "DOOR_ACCESS_MAIN" && door.restriction?.enable == true) {
                door.isDoorEnabled = BaseUtil.isCurrentDayTimeInBetweenDoorDayTime(App.context, door, dataManager)
            }
        }
        data.value = response
    }

    override fun onFailure(call: Call<DoorBeaconAccessResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
        doorAccessRepository.setErrorDataValue(data, errorModel?.msg)
    }
}
