/*
 * Sends the door access list, nearby beacon and door open requests to the server through
 * ApiHelper.enqueueWithRetry. The list and open methods each return a new LiveData right away, and
 * the callback fills it once the call completes. The two error helpers at the end build a response
 * that carries only an error message (plus the door id for opens) and set it synchronously.
 */
package com.garlero.riseliving.ui.common.doorAccess.repository

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.doorAccess.ActiveBeacon
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconAccessResponse
import com.garlero.riseliving.models.resident.iBeacon.AddNearIBeaconRequest
import com.garlero.riseliving.models.resident.iBeacon.AddNearIBeaconResponse
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.util.data.DataManager

import retrofit2.Call

import timber.log.Timber

open class DoorAccessRepository {

    /**
     * The doorAccessType and dataManager arguments are not used to build the call here. They are
     * passed on to DoorAccessListCallback together with this repository.
     */
    open fun getDoorAccessList(
        doorAccessType: String,
        dataManager: DataManager
    ): MutableLiveData<DoorBeaconAccessResponse> {
        val data = MutableLiveData<DoorBeaconAccessResponse>()
        val doorAccessCall = App.appComponent.getServerAPI().getDoorsAccessList()
        ApiHelper.enqueueWithRetry(
            doorAccessCall,
            DoorAccessListCallback(
                dataManager = dataManager,
                data = data,
                doorAccessRepository = this,
                doorAccessType = doorAccessType
            )
        )
        // This returns before the network call finishes, so an observer sees no value until the
        // callback sets one.
        return data
    }

    /**
     * Use only for Beacon Add API
     */
    fun addNearbyBeacon(
        beacon: ActiveBeacon,
        isBeaconEnter: Boolean,
        mutableLiveData: MutableLiveData<ActiveBeacon>
    ) {
        // Every session field comes from App.dataManager, because this method takes no DataManager
        // argument.
        val addNearIBeaconRequest = AddNearIBeaconRequest()
        addNearIBeaconRequest.token = App.dataManager.getToken()
        addNearIBeaconRequest.userId = App.dataManager.getUserId()
        addNearIBeaconRequest.propertyId = App.dataManager.getPropertyId()
        addNearIBeaconRequest.timezone = App.dataManager.getPropertyTimezone()
        // The UUID is sent in upper case, and a null UUID stays null.
        addNearIBeaconRequest.uuid = beacon.uuid?.uppercase()
        addNearIBeaconRequest.major = beacon.major
        addNearIBeaconRequest.minor = beacon.minor

        /**
         * is_inside_region is 1 when the beacon has entered range and 0 when it has exited range
         */
        addNearIBeaconRequest.is_inside_region = if (isBeaconEnter) 1 else 0

        Timber.d("DoorAccessRepository - addNearbyBeacon - $addNearIBeaconRequest")
        val addBeaconAPICall = App.appResidentComponent.getServerResidentAPI()
            .addNearIBeacon(addNearIBeaconRequest)
        ApiHelper.enqueueWithRetry(
            addBeaconAPICall,
            object : OnCallbackListener<AddNearIBeaconResponse> {
                // A success only logs, and mutableLiveData is left untouched, so observers hear
                // about failures alone.
                override fun onResponse(response: AddNearIBeaconResponse?) {
                    Timber.d("DoorAccessRepository - addNearbyBeacon - addBeaconAPICall, onSuccess, response:${response?.toString()}")
                }

                override fun onFailure(
                    call: Call<AddNearIBeaconResponse?>,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean
                ) {
                    Timber.d(" DoorAccessRepository - addNearbyBeacon - addBeaconAPICall, onFailure, failure message:${errorModel?.getMsg()}")
                    // The failed beacon is posted back. postValue can be called from a non-main
                    // thread, and if several failures land before the main thread runs, only the
                    // last one is delivered.
                    mutableLiveData.postValue(beacon)
                }
            })
    }

    open fun openDoorAccess(
        isNFCScan: Boolean,
        reservationId: String?,
        doorId: String,
        isResident: Boolean,
        isBeaconSpecific: Boolean,
    ): MutableLiveData<OpenAuthenticatedDoorResponse> {
        val data = MutableLiveData<OpenAuthenticatedDoorResponse>()
        // Process type sent to the server: 9 for NFC, 14 for a resident's specific beacon, 6 otherwise
        val openAPICall = if (reservationId.isNullOrEmpty()) {
            App.appComponent.getServerAPI()
                .openAuthenticatedDoor(doorId, isNFCScan, if (isNFCScan) {
                    9
                } else {
                    if (isResident && isBeaconSpecific) {
                        14
                    } else {
                        6
                    }
                })
        } else {
            App.appResidentComponent.getServerResidentAPI()
                .openBookedAmenityDoor(
                    reservationId,
                    doorId,
                    if (isResident && isBeaconSpecific) {
                        14
                    } else {
                        6
                    }
                )
        }

        ApiHelper.enqueueWithRetry(
            openAPICall,
            OpenDoorAccessCallback(
                doorId = doorId,
                reservationId = reservationId,
                isNFCScan = isNFCScan,
                data = data,
                doorAccessRepository = this
            )
        )
        return data
    }

    /**
     * This uses data.value, so it must be called on the main thread. A null msg falls back to the
     * generic unexpected error text.
     */
    fun setErrorDataValue(
        data: MutableLiveData<DoorBeaconAccessResponse>,
        msg: String? = null,
    ) {
        val response = DoorBeaconAccessResponse()
        response.errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = response
    }

    /**
     * The door id is copied into the error response so an observer can tell which door failed to
     * open.
     */
    fun setDoorAuthenticateError(
        data: MutableLiveData<OpenAuthenticatedDoorResponse>,
        msg: String? = null,
        doorId: String
    ) {
        val response = OpenAuthenticatedDoorResponse()
        response.doorId = doorId
        response.errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = response
    }
}
