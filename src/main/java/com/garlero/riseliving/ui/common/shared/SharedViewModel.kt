/*
 * Holds two events that screens observe. homeCheckApi fetches the profile on the IO dispatcher,
 * copies its fields into App.dataManager and sets true; on any exception it logs and sets false.
 * getQrCode fetches a code and wraps it as Success or Failure. Both run in viewModelScope, so a
 * call still running when the view model is cleared is cancelled and sets nothing. Values are set
 * on the main thread once withContext returns, so observers see results in the order calls finish,
 * not the order they were made.
 */
package com.garlero.riseliving.ui.common.shared

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.user.QrCodeResponse
import com.garlero.riseliving.ui.util.processNetworkCall

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * State the host's screens share: the user's data loaded again from the server after a change, and the QR code.
 */
class SharedViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Null until the first check finishes; true once the profile was stored, false after any
     * exception.
     */
    private val mutableHomeCheckEvent = MutableLiveData<Boolean?>()
    val homeCheckEvent: LiveData<Boolean?>
        get() = mutableHomeCheckEvent

    private val mutableQrCodeEvent = MutableLiveData<Result<QrCodeResponse>>()
    val qrCodeEvent: LiveData<Result<QrCodeResponse>>
        get() = mutableQrCodeEvent

    /**
     * Loads the user's profile and settings again and stores them; screens showing them refresh on the event.
     */
    fun homeCheckApi() {
        viewModelScope.launch {
            try {
                // When the response has no profileResult, the coroutine returns without setting
                // the event, so observers see neither true nor false for that call.
                val profile = withContext(Dispatchers.IO) {
                    processNetworkCall(getApplication(), App.appComponent.getServerAPI().getProfileInfo())
                }.profileResult ?: return@launch
                App.dataManager.apply {
                    setFirstName(profile.firstname)
                    setLastName(profile.lastname)
                    // Joins only the non-null parts, so a first name with a null last name gives
                    // just the first name with no trailing space, and both null give an empty
                    // string.
                    setUserName(listOfNotNull(profile.firstname, profile.lastname).joinToString(" "))
                    setUserEmail(profile.email)
                    setUserPhone(profile.phoneNo)
                    setAvatar(profile.avatar)
                    setAvailableForChat(profile.availableForChat)
                    setAvailableForGroupChat(profile.availableForGroupChat)
                    setUserEnableCallForVisitorPhone(profile.enableCallForVisitor)
                    setUserEnableCallForVisitorVideo(profile.enableCallForVisitorVideo)
                    // A null allowedInKiosk is stored as false.
                    setAllowedInKiosk(profile.allowedInKiosk == true)
                }
                mutableHomeCheckEvent.value = true
            } catch (e: Exception) {
                Timber.e(e)
                mutableHomeCheckEvent.value = false
            }
        }
    }

    /**
     * Asks for a new QR code (the last one expires).
     */
    fun getQrCode() {
        viewModelScope.launch {
            // Unlike the home check, no Loading value is set first, so observers only ever see the
            // finished Success or Failure.
            mutableQrCodeEvent.value = try {
                Result.Success(withContext(Dispatchers.IO) {
                    processNetworkCall(getApplication(), App.appComponent.getServerAPI().getQrCode())
                })
            } catch (e: Exception) {
                Result.Failure(e)
            }
        }
    }
}
