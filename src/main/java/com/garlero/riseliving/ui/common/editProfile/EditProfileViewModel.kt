/*
 * Backs the edit-profile screen by loading the user's details, validating and sending profile
 * updates, and preparing a camera photo location. fetchUIData reads the repository and the two use
 * cases into one StateFlow of UI state. Update results reach the screen through updateUserEvent,
 * and validation problems reach it as string resource ids on snackBarEvent. Photo URIs are kept in
 * savedStateHandle so they outlive process recreation, and createPhotoUri reserves a new
 * MediaStore image entry off the main thread.
 */
package com.garlero.riseliving.ui.common.editProfile

import android.Manifest
import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import androidx.core.content.ContextCompat
import androidx.hilt.Assisted
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfileResponse
import com.garlero.riseliving.utils.Utils

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Common file for Edit Profile screen
 *
 */

@HiltViewModel
class EditProfileViewModel @Inject constructor(
    val context: Application,
    val repo: IEditProfileRepository,
    private val enableFirstAndLastNameUseCase: EnableFirstAndLastNameUseCase,
    private val enableInputFieldUseCase: EnableInputFieldUseCase,
    @Assisted private val savedStateHandle: SavedStateHandle
) : AndroidViewModel(context) {

    /**
     * Every write uses copy, so fields not set by a given write keep their earlier values.
     */
    private val mutableEditProfileUIState = MutableStateFlow(EditProfileUIState())
    val editProfileUIState: StateFlow<EditProfileUIState>
        get() = mutableEditProfileUIState

    /**
     * LiveData keeps its last value, so an observer that subscribes later still receives the
     * latest Loading, success or Failure.
     */
    private val mutableUpdateUserEvent = MutableLiveData<Result<UpdateUserProfileResponse>>()
    val updateUserEvent: LiveData<Result<UpdateUserProfileResponse>>
        get() = mutableUpdateUserEvent

    /**
     * Carries a string resource id, not text, so the screen can resolve it in the current locale.
     */
    private val mutableSnackBarEvent = MutableLiveData<Int>()
    val snackBarEvent: LiveData<Int>
        get() = mutableSnackBarEvent

    /**
     * Plain field, unlike the URIs in savedStateHandle, so it is lost if the process is recreated.
     */
    var uri: Uri? = null

    /**
     * Calls the repository synchronously on the caller's thread. First and last name share one
     * use-case decision, and email and phone share the other.
     */
    fun fetchUIData() {
        val data = repo.fetchUserInfo()
        mutableEditProfileUIState.value = mutableEditProfileUIState.value.copy(
            firstName = data.firstName,
            lastName = data.lastName,
            email = data.email,
            phoneNumber = data.phoneNumber,
            enableFirstName = enableFirstAndLastNameUseCase(),
            enableLastName = enableFirstAndLastNameUseCase(),
            enableEmail =  enableInputFieldUseCase(),
            enablePhoneNumber =  enableInputFieldUseCase()
        )
    }

    /**
     * Runs on viewModelScope's main dispatcher, which allows setting LiveData.value directly. If
     * validation fails, only a snackbar id is emitted and no Loading is posted. Anything the
     * repository throws becomes Result.Failure.
     */
    fun updateUserProfileInformation(user: UpdateUserProfileRequest, imageData: String?) {
        viewModelScope.launch {
            try {
                if (!isUserInformationValid(user)) return@launch
                mutableUpdateUserEvent.value = Result.Loading
                mutableUpdateUserEvent.value = repo.updateUserProfileInformation(user, imageData)
            } catch (e: Exception) {
                mutableUpdateUserEvent.value = Result.Failure(e)
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so each call posts at most one
     * message. For example, an empty first name plus a bad email yields only the first-name
     * message.
     */
    private fun isUserInformationValid(user: UpdateUserProfileRequest): Boolean {
        return if (user.firstname.isNullOrEmpty()) {
            mutableSnackBarEvent.value = R.string.common_firstname_validation
            false
        } else if (user.lastname.isNullOrEmpty()) {
            mutableSnackBarEvent.value = R.string.common_lastname_validation
            false
        } else if (!Utils.isEmailAddressValid(user.email.toString())) {
            mutableSnackBarEvent.value = R.string.common_invalid_email
            false
        } else if (!Utils.isPhoneNumberValid(user.phoneNo.toString())) {
            mutableSnackBarEvent.value = R.string.visitor_phone_validation
            false
        } else {
            true
        }
    }

    /**
     * Always true on Android 10 (API 29) and later. Below that it depends on
     * WRITE_EXTERNAL_STORAGE being granted.
     */
    val canWriteInMediaStore: Boolean
        get() = checkMediaStorePermission(context)

    fun loadCameraMedia(uri: Uri) {
        // Written to savedStateHandle so the value survives process recreation.
        savedStateHandle["currentMediaUri"] = uri
    }

    /**
     * Passing null makes getTemporaryPhotoUri return null afterwards.
     */
    fun saveTemporarilyPhotoUri(uri: Uri?) {
        savedStateHandle["temporaryPhotoUri"] = uri
    }

    fun getTemporaryPhotoUri(): Uri? {
        return savedStateHandle["temporaryPhotoUri"]
    }

    private fun checkMediaStorePermission(context: Context): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Returns null if the content provider refuses the insert. The URI points at an empty entry
     * that the camera is expected to fill.
     */
    suspend fun createPhotoUri(): Uri? {
        val volumeUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

        return withContext(Dispatchers.IO) {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, generateFilename("jpg"))
            }
            context.contentResolver.insert(volumeUri, values)
        }
    }

    /**
     * At 1234 ms this gives "photo-1234.jpg". Two calls in the same millisecond produce the same
     * name.
     */
    private fun generateFilename(extension: String): String {
        return "photo-${System.currentTimeMillis()}.$extension"
    }
}
