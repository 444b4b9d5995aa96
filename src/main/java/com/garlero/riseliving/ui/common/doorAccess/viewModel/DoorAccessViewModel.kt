/*
 * Gives door access screens their LiveData channels. Door list and door open requests go to
 * DoorAccessRepository, and each call stores the repository's new LiveData in a public field and
 * returns it. The remaining MutableLiveData fields are created here and handed out or exposed
 * directly, for the screens to post and observe values between themselves.
 */
package com.garlero.riseliving.ui.common.doorAccess.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconAccessResponse
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import com.garlero.riseliving.ui.common.doorAccess.repository.DoorAccessRepository
import com.garlero.riseliving.ui.util.data.DataManager

open class DoorAccessViewModel : ViewModel() {

    /**
     * This is null until getDoorAccessData is first called. Each later call replaces it, so
     * observers of an earlier instance get no further results.
     */
    var mutableDoorAccessLiveData: MutableLiveData<DoorBeaconAccessResponse>? = null
    var mutableDoorAuthenticatedLiveData: MutableLiveData<OpenAuthenticatedDoorResponse>? = null
    private var mutableDoorBeaconItemUpdate = MutableLiveData<ArrayList<DoorBeaconItem>>()
    private var mutableBluetoothLocationPermissionUpdate = MutableLiveData<Boolean>()
    private var mutableBookingDateCondition = MutableLiveData<Boolean>()
    var mutableOpenDoorAPI = MutableLiveData<Int>()
    var mutableOpenElevatorAPI = MutableLiveData<Int>()
    var mutableDoorAccessFragmentLoaded = MutableLiveData<Boolean>()
    var mutableLiftAccessFragmentLoaded = MutableLiveData<Boolean>()
    /**
     * If this is null, getDoorAccessData and openDoorAccess send no request and return null.
     */
    var doorAccessRepository: DoorAccessRepository? =
        DoorAccessRepository()

    /**
     * This swaps in fresh objects rather than clearing values. Observers of the old instances stay
     * attached to those and must re-observe through the fields.
     */
    fun resetPreviousInstances() {
        mutableOpenDoorAPI = MutableLiveData()
        mutableOpenElevatorAPI = MutableLiveData()
    }

    fun getDoorAccessData(doorAccessType: String, dataManager: DataManager):
            MutableLiveData<DoorBeaconAccessResponse>? {
        mutableDoorAccessLiveData = doorAccessRepository?.getDoorAccessList(doorAccessType, dataManager)
        return mutableDoorAccessLiveData
    }

    fun openDoorAccess(
        isNFCScan: Boolean,
        reservationId: String?,
        doorId: String,
        isResident: Boolean,
        isBeaconSpecific: Boolean,
    ):
            MutableLiveData<OpenAuthenticatedDoorResponse>? {
        mutableDoorAuthenticatedLiveData = doorAccessRepository?.openDoorAccess(
            isNFCScan,
            reservationId,
            doorId,
            isResident,
            isBeaconSpecific,
        )
        return mutableDoorAuthenticatedLiveData
    }

    /**
     * The same instance is returned on every call, and nothing in this class posts to it.
     */
    fun observeOnDoorBeaconList(): MutableLiveData<ArrayList<DoorBeaconItem>> =
        mutableDoorBeaconItemUpdate

    fun observeOnBluetoothAndLocation(): MutableLiveData<Boolean> =
        mutableBluetoothLocationPermissionUpdate

    fun observeOnBookingDate(): MutableLiveData<Boolean> =
        mutableBookingDateCondition
}
