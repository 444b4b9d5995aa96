/*
 * Every server call goes through the generic call helper, which sets Loading, runs the Retrofit
 * call on the IO dispatcher through processNetworkCall, runs an optional success hook, and sets
 * Success or Failure on that call's own LiveData. The profile is fetched once from init, so it
 * starts loading as soon as the view model is created. openActivityEvent and snackBarEvent are
 * public and mutable so that UserProfileRVAdapter can set them. screenshotEvent starts at Idle,
 * and enableScreenshot is the only method here that changes it.
 */
package com.garlero.riseliving.ui.common.userProfile

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ScreenshotState
import com.garlero.riseliving.models.common.user.PinCodeResponse
import com.garlero.riseliving.models.common.user.ProfileInfoResponse
import com.garlero.riseliving.models.common.user.QrCodeResponse
import com.garlero.riseliving.models.resident.common.UpdateUserProfileResponse
import com.garlero.riseliving.ui.util.processNetworkCall
import com.garlero.riseliving.utils.BaseUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call

/**
 * The profile screen's calls (QR code, package pin code, profile, sign-out) and what its option rows ask for.
 */
class UserProfileViewModel(application: Application) : AndroidViewModel(application) {

    private val mutableQrCodeEvent = MutableLiveData<Result<QrCodeResponse>>()
    val qrCodeEvent: LiveData<Result<QrCodeResponse>>
        get() = mutableQrCodeEvent

    /**
     * Typed with a star projection so observers need no payload type; logout casts it back to a
     * concrete type to pass it to call.
     */
    private val mutableLogOutEvent = MutableLiveData<Result<*>>()
    val logOutEvent: LiveData<Result<*>>
        get() = mutableLogOutEvent

    private val mutableGeneratePinCodeEvent = MutableLiveData<Result<PinCodeResponse>>()
    val generatePinCodeEvent: LiveData<Result<PinCodeResponse>>
        get() = mutableGeneratePinCodeEvent

    private val mutableProfileInfoEvent = MutableLiveData<Result<ProfileInfoResponse>>()
    val profileInfoEvent: LiveData<Result<ProfileInfoResponse>>
        get() = mutableProfileInfoEvent

    /** The title of the option row whose screen the fragment starts. */
    val openActivityEvent = MutableLiveData<String?>()

    /**
     * Text for a snackbar; the adapter sets the support message here.
     */
    val snackBarEvent = MutableLiveData<String?>()

    private val mutableScreenshotEvent = MutableLiveData(ScreenshotState.Idle)
    val screenshotEvent: LiveData<ScreenshotState>
        get() = mutableScreenshotEvent

    /**
     * getProfileInfo is private, so this is the only profile fetch this view model makes.
     */
    init {
        getProfileInfo()
    }

    /**
     * makeCall is a lambda, so the Call is built on the IO thread inside the try. onSuccess runs
     * before Success is set; if it throws, Failure is set instead, even though the server call
     * succeeded.
     */
    private fun <T> call(event: MutableLiveData<Result<T>>, makeCall: () -> Call<T>, onSuccess: (T) -> Unit = {}) {
        event.value = Result.Loading
        viewModelScope.launch {
            event.value = try {
                val response = withContext(Dispatchers.IO) { processNetworkCall(getApplication(), makeCall()) }
                onSuccess(response)
                Result.Success(response)
            } catch (e: Exception) {
                Result.Failure(e)
            }
        }
    }

    fun getQrCode() = call(mutableQrCodeEvent, { App.appComponent.getServerAPI().getQrCode() })

    /** A new package pin code; the profile asks for one when none is stored. */
    fun resetPinCode() = call(mutableGeneratePinCodeEvent, { App.appComponent.getServerAPI().resetPinCode() })

    private fun getProfileInfo() = call(mutableProfileInfoEvent, { App.appComponent.getServerAPI().getProfileInfo() })

    /** Signs out on the server, then forgets the session here. */
    @Suppress("UNCHECKED_CAST")
    fun logout() = call(mutableLogOutEvent as MutableLiveData<Result<UpdateUserProfileResponse>>,
        { App.appComponent.getServerAPI().logout() }) {
        // Runs only after the server logout succeeded; when it fails, the local session is kept
        // and Failure is set.
        BaseUtil.logoutUnAuthorizedUser(getApplication(), null, isAppInForeground = false, isUserLoggedOut = true)
    }

    /** The screen opened next may be captured. */
    fun enableScreenshot() {
        mutableScreenshotEvent.value = ScreenshotState.Enabled
    }
}
