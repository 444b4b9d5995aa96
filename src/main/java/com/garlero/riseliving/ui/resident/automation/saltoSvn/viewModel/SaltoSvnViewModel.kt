/*
 * Holds Salto state, door, mobile-key and registration LiveData for the screen and forwards server
 * calls to the repository. For doors, mobile key and registration, each observeOn method swaps the
 * stored field to the LiveData the repository returns, so the matching getter gives the latest
 * call's result. Before any call, that getter gives an empty LiveData. Door opening hands back its
 * LiveData without storing it.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoor
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnMKeyDataResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.repository.SaltoSvnRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/* Salto SVN state, mobile key and remote doors for the mobile-access screen; each observeOn call starts its server call */
@HiltViewModel
class SaltoSvnViewModel @Inject constructor(private val saltoSvnRepository: SaltoSvnRepository) : ViewModel() {

    private val mutableSaltoStateLiveData = MutableLiveData<String>()
    private val mutableSaltoSvnDoorList = MutableLiveData<ArrayList<SaltoSvnDoor>>()
    /**
     * Starts as an empty LiveData and is replaced on each observeOnSaltoDoorResponse call.
     */
    private var mutableSaltoSvnDoorResponseLiveData: MutableLiveData<SaltoSvnDoorResponse>? = MutableLiveData()
    private var mutableSaltoMkeyLiveData = MutableLiveData<SaltoSvnMKeyDataResponse>()
    private var mutableUserRegisterLiveData = MutableLiveData<SaltoSvnMKeyDataResponse>()

    fun observeOnSaltoSvnDoorList(): MutableLiveData<ArrayList<SaltoSvnDoor>> = mutableSaltoSvnDoorList

    fun getMutableSaltoStateLiveData(): MutableLiveData<String> = mutableSaltoStateLiveData

    /**
     * Returns the same LiveData as getMutableSaltoStateLiveData.
     */
    fun observeOnSaltoState(): MutableLiveData<String> = mutableSaltoStateLiveData

    val mutableIsOpenDoorDialogClosedLiveData = MutableLiveData<Boolean>()

    fun getMutableSaltoSvnDoorResponseLiveData(): MutableLiveData<SaltoSvnDoorResponse>? = mutableSaltoSvnDoorResponseLiveData

    fun getMutableSaltoMkeyLiveData(): MutableLiveData<SaltoSvnMKeyDataResponse> = mutableSaltoMkeyLiveData

    fun getMutableUserRegisterLiveData(): MutableLiveData<SaltoSvnMKeyDataResponse> = mutableUserRegisterLiveData

    fun observeOnSaltoDoorResponse(): LiveData<SaltoSvnDoorResponse> {
        // Observers attached earlier through the getter keep the old instance and do not see this
        // result.
        val doorResponse = saltoSvnRepository.getSaltoSvnDoors()
        mutableSaltoSvnDoorResponseLiveData = doorResponse
        return doorResponse
    }

    fun observeOnSaltoMkeyData(): LiveData<SaltoSvnMKeyDataResponse> {
        // Same swap as for doors: the old instance stops being what the getter returns.
        mutableSaltoMkeyLiveData = saltoSvnRepository.getMkeyData()
        return mutableSaltoMkeyLiveData
    }

    fun observeOnUserRegistration(): LiveData<SaltoSvnMKeyDataResponse> {
        mutableUserRegisterLiveData = saltoSvnRepository.registerUserOnSalto()
        return mutableUserRegisterLiveData
    }

    /**
     * Each call gets its own LiveData, so answers for different doors never mix.
     */
    fun openSaltoSvnDoor(doorId: String): LiveData<SaltoSvnDoorResponse> = saltoSvnRepository.openSaltoSvnDoor(doorId)
}
