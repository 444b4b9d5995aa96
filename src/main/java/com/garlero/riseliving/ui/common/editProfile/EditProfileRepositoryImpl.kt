/*
 * Sends profile edits to the server and reads the stored profile back for the edit screen.
 * updateUserProfileInformation fills the request with the token and user id, plus the chat,
 * visitor-call and kiosk settings from dataManager. It then posts the request, and only after a
 * 200 reply does it upload the picture through the private helper. Both network paths turn non-200
 * replies and thrown exceptions into Result.Failure, with a generic fallback message.
 */
package com.garlero.riseliving.ui.common.editProfile

import android.content.Context

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.UpdateUserProfilePictureRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfilePictureResponse
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfileResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EditProfileRepositoryImpl @Inject constructor(
    val context: Context,
    val serverAPI: ServerAPI,
    val dbHelper: DBHelper,
    val dataManager: DataManager
) : IEditProfileRepository {

    override suspend fun updateUserProfileInformation(
        user: UpdateUserProfileRequest,
        imageData: String?
    ): Result<UpdateUserProfileResponse> {
        return try {
            // These fields are overwritten from stored values on the caller's request object, so
            // anything the caller set in them is replaced.
            user.apply {
                this.token = dataManager.getToken()
                this.userId = dataManager.getUserId()
                this.availableForChat = dataManager.getAvailableForChat()
                this.availableForGroupChat = dataManager.getAvailableForGroupChat()
                // Comparing with true turns a null stored flag into false, and the video flag
                // below works the same way.
                this.enableCallForVisitor =
                    dataManager.isUserEnableCallForVisitorPhone == true
                this.enableCallForVisitorVideo =
                    dataManager.isUserEnableCallForVisitorVideo == true
                this.allowedInKiosk = dataManager.isAllowedInKiosk
            }

            val call = serverAPI.updateUserProfile(user)
            val response = processNetworkCall(context, call)

            // Only code 200 counts as success. Any other code, including other 2xx codes, gives
            // Failure with the server message, or the generic string if that message is null.
            if (response.code == 200) {
                // A null or empty imageData skips the upload. The upload's Result is not checked,
                // so this method returns Success even when the upload fails.
                if (!imageData.isNullOrEmpty()) {
                    updateUserProfilePicture(imageData)
                }
                Result.Success(response)
            } else {
                Result.Failure(
                    Exception(response.message ?: context.resources.getString(R.string.common_something_went_wrong))
                )
            }

        } catch (e: Exception) {
            // An exception from building or running the call becomes Failure, and a null exception
            // message falls back to the generic string.
            Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
        }
    }

    /**
     * Missing stored values become empty strings, and the enable flags keep their default of true.
     */
    override fun fetchUserInfo(): EditProfileUIState {
        return EditProfileUIState(
            firstName = dataManager.getFirstName() ?: "",
            lastName = dataManager.getLastName() ?: "",
            email = dataManager.getUserEmail() ?: "",
            phoneNumber = dataManager.getUserPhone() ?: ""
        )
    }

    private suspend fun updateUserProfilePicture(imageData: String): Result<UpdateUserProfilePictureResponse> {
        // Runs the upload on the IO dispatcher and maps its replies and exceptions to Success or
        // Failure the same way the profile call does.
        return withContext(Dispatchers.IO) {
            try {
                val request = UpdateUserProfilePictureRequest().apply {
                    this.token = dataManager.getToken()
                    this.userId = dataManager.getUserId()
                    this.imagedata = imageData
                }
                val call = serverAPI.updateUserProfilePicture(request)
                val response = processNetworkCall(context, call)

                if (response.code == 200) {
                    Result.Success(response)
                } else {
                    Result.Failure(
                        Exception(
                            response.message ?: context.resources.getString(R.string.common_something_went_wrong)
                        )
                    )
                }

            } catch (e: Exception) {
                Result.Failure(
                    Exception(
                        e.message ?: context.resources.getString(R.string.common_something_went_wrong)
                    )
                )
            }
        }
    }
}
