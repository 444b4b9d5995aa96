/*
 * Declares the suspend calls of sign-up step two: registering a user with the server, and the
 * Auth0 steps of starting a sign-up, reading the profile for a token and signing out, each
 * returning a Result.
 */
package com.garlero.riseliving.ui.common.signupStepTwo.repository

import android.app.Activity
import com.garlero.riseliving.models.common.AddUserAppRequest
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.staff.RegisterUserResponse

interface ISignUpStepTwoRepository {

    suspend fun callLogout(activity: Activity?): Result<Pair<String, String>>

    suspend fun getAuth0Profile(token: String, type: String): Result<Pair<String, String>>

    suspend fun registerUser(addUserAppRequest: AddUserAppRequest): Result<RegisterUserResponse>

    suspend fun startAuth0SignUpIntegration(
        activity: Activity?, propertyId: String, unitId: String, approvalRequired: Boolean
    ): Result<Pair<String, String>>
}
