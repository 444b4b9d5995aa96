/*
 * Uploads the settings toggles by filling the caller's profile request with the stored user's
 * identity and contact fields. The network call runs on the IO dispatcher. The result is reported
 * through updateSettingsEvent as Loading, then Success or Failure.
 */
package com.garlero.riseliving.ui.common.settings

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.ui.util.processNetworkCall

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sends the settings screen's toggles with the user's profile to the server.
 */
class SettingsViewModel(application: Application) : AndroidViewModel(application) {

    private val mutableUpdateSettingsEvent = MutableLiveData<Result<*>>()
    val updateSettingsEvent: LiveData<Result<*>>
        get() = mutableUpdateSettingsEvent

    /**
     * The fields set here overwrite any the caller filled in, so only the request's other fields
     * come from the caller.
     */
    fun uploadSettingsToServer(request: UpdateUserProfileRequest) {
        val dataManager = App.dataManager
        request.apply {
            token = dataManager.getToken()
            userId = dataManager.getUserId()
            firstname = dataManager.getFirstName()
            lastname = dataManager.getLastName()
            email = dataManager.getUserEmail()
            phoneNo = dataManager.getUserPhone()
        }
        // Set with setValue, so this must be called on the main thread.
        mutableUpdateSettingsEvent.value = Result.Loading
        viewModelScope.launch {
            mutableUpdateSettingsEvent.value = try {
                // Only the network call moves to IO; the LiveData is assigned back on
                // viewModelScope's main dispatcher.
                val response = withContext(Dispatchers.IO) {
                    processNetworkCall(getApplication(), App.appComponent.getServerAPI().updateUserProfile(request))
                }
                // Only code 200 counts as success. Any other code fails with the server's message,
                // or with the generic string when that message is null.
                if (response.code == 200) Result.Success(response)
                else Result.Failure(Exception(response.message ?: getApplication<Application>().getString(R.string.common_something_went_wrong)))
            } catch (e: Exception) {
                // Any exception, including one from processNetworkCall, is reported as Failure
                // instead of escaping.
                Result.Failure(e)
            }
        }
    }
}
