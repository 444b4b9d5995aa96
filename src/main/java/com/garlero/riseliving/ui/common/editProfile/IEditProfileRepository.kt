/*
 * Defines what the edit-profile view model needs: a synchronous read of current profile fields as
 * UI state, and a suspending update returning a Result.
 */
package com.garlero.riseliving.ui.common.editProfile

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfileResponse

interface IEditProfileRepository {
    fun fetchUserInfo(): EditProfileUIState
    suspend fun updateUserProfileInformation(user: UpdateUserProfileRequest, imageData: String?): Result<UpdateUserProfileResponse>
}
