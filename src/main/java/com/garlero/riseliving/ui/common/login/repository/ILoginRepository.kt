/*
 * Defines the sign-in data layer used by the login view model. Its suspend calls return a Result
 * wrapper. saveUserDataToDB reports back through a listener instead. getDataManager exposes the
 * settings store that the session and user fields are written into.
 */
package com.garlero.riseliving.ui.common.login.repository

import android.app.Activity
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.LoginResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.auth0.CheckAuth0Response
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.models.staff.LoginRequest
import com.garlero.riseliving.ui.util.data.DataManager
import com.google.firebase.iid.InstanceIdResult

interface ILoginRepository {

    fun getDataManager(): DataManager

    suspend fun loginUser(loginRequest: LoginRequest): Result<LoginResponse>

    suspend fun checkAuth0(email: String, client: String, action: String): Result<CheckAuth0Response>

    /**
     * Completion comes only through the listener's onDBDataSaved; callers wait for it before
     * treating the user as saved.
     */
    fun saveUserDataToDB(userData: UsersData?, onDBDataLoadedListener: OnDBDataLoadedListener)

    fun getAndSaveHomeCheck()

    suspend fun getInstanceIdFromFirebase(): Result<InstanceIdResult>

    /**
     * Returns a nullable pair of strings.
     */
    suspend fun startAuth0Integration(activity: Activity?, email: String): Result<Pair<String?, String?>>

    /**
     * Takes an access token and also returns a nullable pair of strings.
     */
    suspend fun getProfile(accessToken: String): Result<Pair<String?, String?>>
}
