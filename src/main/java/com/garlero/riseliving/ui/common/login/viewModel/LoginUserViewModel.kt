/*
 * Runs each sign-in step as a coroutine and reports it through its own LiveData. Every step goes
 * through post, which first emits Loading, then Success or Failure. The screen chains the steps by
 * observing these events. saveLoginData runs after a successful sign-in. It writes tokens and user
 * fields into the DataManager and the property into the database. Once the repository confirms the
 * user is saved, it marks the account active and emits userDataSaveEvent.
 */
package com.garlero.riseliving.ui.common.login.viewModel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.di.module.NetworkModule
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.LoginResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.auth0.CheckAuth0Response
import com.garlero.riseliving.models.staff.LoginRequest
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.network.TokenUpdateHelper
import com.garlero.riseliving.ui.common.login.repository.LoginRepositoryImpl
import com.garlero.riseliving.ui.util.data.DBHelper
import com.google.firebase.iid.InstanceIdResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Sign-in: the Auth0 check of the e-mail, the Auth0 sign-in, the push token, the sign-in call and the storing of the
 * session, the user and the property it answers with.
 */
@HiltViewModel
class LoginUserViewModel @Inject constructor(
    private val loginRepository: LoginRepositoryImpl,
    private val dbHelper: DBHelper
) : ViewModel() {

    /**
     * Each event is exposed as read-only LiveData but backed by a MutableLiveData, which post and
     * saveLoginData cast back to set values.
     */
    val mutableLoginUserData: LiveData<Result<LoginResponse>> = MutableLiveData()
    val userDataSaveEvent: LiveData<Result<*>> = MutableLiveData()
    val checkAuth0Event: LiveData<Result<CheckAuth0Response>> = MutableLiveData()
    val auth0IntegrationEvent: LiveData<Result<Pair<String?, String?>>> = MutableLiveData()
    val getProfileDataEvent: LiveData<Result<Pair<String?, String?>>> = MutableLiveData()
    val instanceIdEvent: LiveData<Result<InstanceIdResult>> = MutableLiveData()

    /**
     * Sets Loading with setValue, so it must be called on the main thread. viewModelScope runs on
     * the main dispatcher, so the later assignment is also on main. Any Exception from the call
     * becomes Result.Failure instead of escaping the coroutine.
     */
    private fun <T> post(event: LiveData<Result<T>>, call: suspend () -> Result<T>) {
        val data = event as MutableLiveData<Result<T>>
        data.value = Result.Loading
        viewModelScope.launch {
            data.value = try {
                call()
            } catch (e: Exception) {
                Result.Failure(e)
            }
        }
    }

    fun getInstanceIdFromFirebase() = post(instanceIdEvent) { loginRepository.getInstanceIdFromFirebase() }

    fun checkAuth0(email: String) = post(checkAuth0Event) { loginRepository.checkAuth0(email, "android", "login") }

    fun startAuth0Integration(activity: Activity?, email: String) =
        post(auth0IntegrationEvent) { loginRepository.startAuth0Integration(activity, email) }

    fun getProfile(accessToken: String) = post(getProfileDataEvent) { loginRepository.getProfile(accessToken) }

    fun loginUser(email: String, password: String, accessToken: String, fcmToken: String, endPointId: String?,
                  locationSharing: Boolean) = post(mutableLoginUserData) {
        // Only one credential is sent. An access token of "abc" sends password null and
        // accessToken "abc". An empty access token sends the password and accessToken null.
        loginRepository.loginUser(LoginRequest(email, password.takeIf { accessToken.isEmpty() },
            accessToken.takeIf { it.isNotEmpty() }, fcmToken, endPointId, locationSharing))
    }

    /**
     * Keeps the session and the user in the settings, the property and the user in the database, then tells
     * [userDataSaveEvent].
     */
    fun saveLoginData(response: LoginResponse) {
        // Without loginData nothing is stored and userDataSaveEvent never changes.
        val loginData = response.loginData ?: return
        val user = loginData.userData
        with(loginRepository.getDataManager()) {
            // The new token goes both to the network layer's in-memory copy and to encrypted
            // storage; the refresh token is stored with the false flag.
            NetworkModule.updateAuthToken(loginData.token)
            TokenHelper.encryptData(loginData.token, true)
            TokenHelper.encryptData(loginData.refreshToken, false)
            TokenUpdateHelper.updateRefreshToken(loginData.refreshToken)
            authBearerTokenExpirationTime = loginData.expiresAt
            userId = user?.id
            firstName = user?.firstname
            lastName = user?.lastname
            // Joins only non-null names: "Ann" with a null last name gives "Ann", and both null
            // give "".
            userName = listOfNotNull(user?.firstname, user?.lastname).joinToString(" ")
            userEmail = user?.email
            userType = user?.userTypeId?.toString()
            isResident = user?.userTypeId == 4
            symbolName = user?.symbolName
            colour = user?.colour
            // A null admin flag counts as false.
            setTenantAdmin(user?.isTenantAdmin == true)
            setPermissionToEnterVisitor(user?.permissionToEnterVisitor)
            setDallanexUserGUID(user?.dallanexUserGUID)
            propertyId = loginData.propertyData?.id
            propertyName = loginData.propertyData?.name
            propertyTimezone = loginData.propertyData?.timezone
            unitsId = user?.unitsId
            unitNumber = user?.unitNumber
        }
        // The property is saved only when the response carries one.
        loginData.propertyData?.let { dbHelper.saveObjectToDB(it) }
        (userDataSaveEvent as MutableLiveData<Result<*>>).value = Result.Loading
        // Loading is set at once, but success is sent with postValue because the listener's thread
        // is not fixed. Until onDBDataSaved runs, the event stays at Loading and the account is
        // not marked active.
        loginRepository.saveUserDataToDB(user, object : OnDBDataLoadedListener {
            override fun onDBDataSaved() {
                loginRepository.getDataManager().setActive(true)
                (userDataSaveEvent as MutableLiveData<Result<*>>).postValue(Result.Success(user))
            }
        })
    }
}
