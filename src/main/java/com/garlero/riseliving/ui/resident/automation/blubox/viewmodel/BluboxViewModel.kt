/*
 * Exposes BluBox door-access operations to the UI as LiveData streams of Result values, each
 * backed by a suspend call on the injected repository and run in viewModelScope. Each action
 * method first posts Loading to its own stream, then either the Result the repository returns or a
 * Failure wrapping any thrown exception. Public getters hand out read-only LiveData views of
 * private mutable holders, so only this class writes those streams. Access logging and starting
 * the scan service report nothing back. Nothing in this class enforces an order among login,
 * refresh, credential generation, card sync and unlock.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tordafen.BluIDSDK.models.LoginResponse
import com.tordafen.BluIDSDK.models.SyncPersonCardsResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxLoginDetailResponse
import com.garlero.riseliving.ui.resident.automation.blubox.model.GenerateCredentialResponse
import com.garlero.riseliving.ui.resident.automation.blubox.repository.IBluboxRepository
import com.garlero.riseliving.ui.resident.automation.common.repository.IAccessLogRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class BluboxViewModel @Inject constructor(
    private val repository: IBluboxRepository,
    private val accessLogRepo: IAccessLogRepository
) : ViewModel() {

    /**
     * Unlike the streams below, this holder and the device list are public mutable vars, so other
     * classes can both replace and post to them; observeOnBluboxState returns this same mutable
     * object rather than a read-only view.
     */
    var mutableBluboxStateLiveData: MutableLiveData<String> = MutableLiveData()
    var mutableDeviceDiscoveryData: MutableLiveData<ArrayList<BluBoxDeviceInformation>> = MutableLiveData()
    /**
     * There is one private holder per operation, written only by its matching method and read
     * through a LiveData-typed getter.
     */
    private val mutableBluBoxLoginCredentialResponseLiveData = MutableLiveData<Result<BluBoxLoginDetailResponse>>()
    private val mutableBluboxLogin = MutableLiveData<Result<LoginResponse>>()
    private val mutableBluboxRefreshLogin = MutableLiveData<Result<LoginResponse>>()
    private val mutableGenerateBluboxCredential = MutableLiveData<Result<GenerateCredentialResponse>>()
    private val mutableSyncPersonCard = MutableLiveData<Result<SyncPersonCardsResponse>>()
    private val mutableUnlockDevice = MutableLiveData<Result<BluBoxDeviceInformation>>()

    fun observeOnBluboxState(): MutableLiveData<String> {
        return mutableBluboxStateLiveData
    }

    val bluBoxLoginCredentialLiveData: LiveData<Result<BluBoxLoginDetailResponse>>
        get() = mutableBluBoxLoginCredentialResponseLiveData

    /**
     * viewModelScope dispatches on the main thread, so assigning value directly is allowed and
     * Loading is set before the repository call suspends.
     */
    fun getBluBoxLoginCredentials() {
        viewModelScope.launch {
            try {
                mutableBluBoxLoginCredentialResponseLiveData.value = Result.Loading
                // The repository returns a Result itself, so a Failure it builds passes through
                // unchanged; only thrown exceptions are wrapped by the catch below.
                mutableBluBoxLoginCredentialResponseLiveData.value = repository.getBluBoxLoginCredentials()
            } catch (ex: Exception) {
                mutableBluBoxLoginCredentialResponseLiveData.value = Result.Failure(ex)
            }
        }
    }

    val bluboxLoginEvent: LiveData<Result<LoginResponse>>
        get() = mutableBluboxLogin

    /**
     * Email and password are forwarded as given, with no validation here.
     */
    fun bluboxLogin(email:String, password: String) {
        viewModelScope.launch {
            try {
                mutableBluboxLogin.value = Result.Loading
                mutableBluboxLogin.value = repository.bluboxLogin(email, password)
            } catch (ex: Exception) {
                mutableBluboxLogin.value = Result.Failure(ex)
            }
        }
    }

    val bluboxRefreshLoginEvent: LiveData<Result<LoginResponse>>
        get() = mutableBluboxRefreshLogin

    /**
     * Refresh results go to their own stream, so observers of the initial login do not receive
     * refresh outcomes.
     */
    fun refreshLogin() {
        viewModelScope.launch {
            try {
                mutableBluboxRefreshLogin.value = Result.Loading
                mutableBluboxRefreshLogin.value = repository.refreshLogin()
            } catch (ex: Exception) {
                mutableBluboxRefreshLogin.value = Result.Failure(ex)
            }
        }
    }

    val generateBluboxCredentialEvent: LiveData<Result<GenerateCredentialResponse>>
        get() = mutableGenerateBluboxCredential

    /**
     * This follows the same Loading-then-result pattern, with the result type coming from the
     * repository's credential generation.
     */
    fun generateCredential() {
        viewModelScope.launch {
            try {
                mutableGenerateBluboxCredential.value = Result.Loading
                mutableGenerateBluboxCredential.value = repository.generateCredential()
            } catch (ex: Exception) {
                mutableGenerateBluboxCredential.value = Result.Failure(ex)
            }
        }
    }

    val syncPersonCardEvent: LiveData<Result<SyncPersonCardsResponse>>
        get() = mutableSyncPersonCard

    /**
     * Card sync follows the same pattern and is independent of the credential stream above.
     */
    fun syncPersonCard() {
        viewModelScope.launch {
            try {
                mutableSyncPersonCard.value = Result.Loading
                mutableSyncPersonCard.value = repository.syncPersonCard()
            } catch (ex: Exception) {
                mutableSyncPersonCard.value = Result.Failure(ex)
            }
        }
    }

    val unlockDeviceEvent: LiveData<Result<BluBoxDeviceInformation>>
        get() = mutableUnlockDevice

    fun unlockBluboxDoor(deviceInformation: BluBoxDeviceInformation) {
        // Logging happens before launch, so the device id is recorded even if the coroutine never
        // runs.
        Timber.d("BluboxViewModel-unlockBluboxDoor-deviceId: ${deviceInformation.deviceId}")
        viewModelScope.launch {
            try {
                mutableUnlockDevice.value = Result.Loading
                // Success carries device information as returned by transferCredentials, not the
                // device passed in.
                mutableUnlockDevice.value = repository.transferCredentials(deviceInformation)
            } catch (ex:Exception) {
                mutableUnlockDevice.value = Result.Failure(ex)
            }
        }
    }

    /**
     * This is fire-and-forget, with no Loading or Result stream and no catch, so callers learn
     * nothing of the outcome.
     */
    fun saveAccessLog(accessLogRequest: AccessLogRequest) {
        viewModelScope.launch {
            accessLogRepo.saveAccessLogs(accessLogRequest)
        }
    }

    /**
     * The activity is passed straight to the repository; the launched call is cancelled with the
     * rest of viewModelScope when this ViewModel is cleared.
     */
    fun startBluBoxScanService(baseActivity: BaseActivity){
        viewModelScope.launch {
            repository.startScanService(baseActivity)
        }
    }

}
