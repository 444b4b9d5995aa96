/*
 * Wraps the building access service for residents: login details and new credentials come from the
 * resident server API, while login, token refresh and card sync go through the SDK object that the
 * BluboxHelper singleton holds. Each Result-returning call runs on the IO dispatcher and turns any
 * exception into Result.Failure, using its message or a generic string. Shared state sits in
 * DataManager (logged-in flag, token expiry millis, card number, credential flag) and in
 * BluboxHelper's isRefreshLoginRequired flag. bluboxLogin sets the flag and expiry that
 * startScanService later checks, and refreshLogin or syncPersonCard clear them on login-type
 * errors.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.repository

import android.content.Context
import com.tordafen.BluIDSDK.models.CredentialType
import com.tordafen.BluIDSDK.models.LoginResponse
import com.tordafen.BluIDSDK.models.SyncPersonCardsResponse
import com.tordafen.BluIDSDK.models.UserCredentials
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.blubox.BluboxHelper
import com.garlero.riseliving.ui.resident.automation.blubox.exception.BluboxApiException
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxLoginDetailResponse
import com.garlero.riseliving.ui.resident.automation.blubox.model.GenerateCredentialResponse
import com.garlero.riseliving.ui.util.processNetworkCall
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The context is the application context, so resources and the BluboxHelper instance never depend
 * on an activity's lifetime.
 */
class BluBoxRepositoryImpl @Inject constructor(
    @ApplicationContext val context: Context,
    private val serverResidentAPI: ServerResidentAPI,

    val dataManager: DataManager,
    val dbHelper: DBHelper
) : IBluboxRepository {

    override suspend fun getBluBoxLoginCredentials(): Result<BluBoxLoginDetailResponse> {
        return withContext(Dispatchers.IO) {
            try {
                logBluBoxInfo("getBluBoxLoginCredentials - BluBox Login Credential fetching")
                // processNetworkCall gets the context with the API call, and anything it throws
                // lands in the catch below.
                val apiResponse = processNetworkCall(
                    context,
                    serverResidentAPI.getBluBoxLoginCredentials()
                )
                Result.Success(apiResponse)
            } catch (e: Exception) {
                // Only the message survives this wrapping; the original exception type and stack
                // are not kept, and a null message becomes the generic string.
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

    override suspend fun bluboxLogin(
        email: String,
        password: String
    ): Result<LoginResponse> {
        return withContext(Dispatchers.IO) {
            try {
                // Only whether the password is non-empty is logged, never its value.
                logBluBoxInfo("bluboxLogin - BluBox Login with Email: $email, and Password exist: ${password.isNotEmpty()}")
                // A null SDK from the helper ends the call with the generic failure before any
                // login attempt is made.
                val loginResponse = BluboxHelper.getInstance(context).getBluIdSDK()?.login(
                    UserCredentials(
                        email,
                        password
                    )
                ) ?: return@withContext Result.Failure(Exception(context.resources.getString(R.string.common_something_went_wrong)))

                loginResponse.error?.let {
                    logBluBoxInfo("bluboxLogin - fail response: $it")
                    // Code 400 is reported as a username or password error; any other code passes
                    // the SDK's own message through.
                    val errorMessage = if (it.code == 400)context.resources.getString(R.string.blubox_username_password_error) else  it.message
                    return@withContext Result.Failure(Exception(errorMessage))
                }

                // Success clears the refresh flag and sets the logged-in flag, and
                // startScanService needs that flag before it does anything.
                BluboxHelper.getInstance(context).isRefreshLoginRequired = false
                dataManager.isBluboxUserLoggedIn = true

                val calendar = Calendar.getInstance()
                // Expiry is now plus expiresIn seconds, for example expiresIn 3600 stores the
                // current millis plus one hour; a missing expiresIn stores the current time.
                calendar.add(Calendar.SECOND, loginResponse.userData?.expiresIn?.toInt() ?: 0)
                dataManager.bluboxTokenTime = calendar.timeInMillis

                Result.Success(loginResponse)
            } catch (e: Exception) {
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

    override suspend fun refreshLogin(): Result<LoginResponse> {
        return withContext(Dispatchers.IO) {
            try {
                logBluBoxInfo("refreshLogin - Refreshing BluBox Login")
                val loginResponse = BluboxHelper.getInstance(context).getBluIdSDK()?.refreshLogin()
                    ?: return@withContext Result.Failure(Exception(context.resources.getString(R.string.common_something_went_wrong)))

                loginResponse.error?.let {
                    logBluBoxInfo("refreshLogin - fail response: $it")
                    // Only error types in loginFailedErrorList force a fresh login: the helper
                    // process stops and the logged-in flag is cleared, so startScanService skips
                    // everything until bluboxLogin succeeds again. Other errors leave state
                    // untouched.
                    if (BluboxHelper.getInstance(context).loginFailedErrorList.contains(it.type)) {
                        BluboxHelper.getInstance(context).isRefreshLoginRequired = true
                        BluboxHelper.getInstance(context).stopBluboxProcess()
                        dataManager.isBluboxUserLoggedIn = false
                    }
                    // BluboxApiException carries the SDK error itself, so callers can inspect its
                    // type instead of just a message.
                    return@withContext Result.Failure(BluboxApiException(it))
                }

                // Unlike bluboxLogin, a refresh does not set the logged-in flag; it only clears
                // the refresh flag and moves the expiry forward.
                BluboxHelper.getInstance(context).isRefreshLoginRequired = false
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.SECOND, loginResponse.userData?.expiresIn?.toInt() ?: 0)
                dataManager.bluboxTokenTime = calendar.timeInMillis

                Result.Success(loginResponse)
            } catch (e: Exception) {
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

    override suspend fun generateCredential(): Result<GenerateCredentialResponse> {
        return withContext(Dispatchers.IO) {
            try {
                logBluBoxInfo("generateCredential - Creating BluBox Credentials")
                val response = processNetworkCall(
                    context,
                    serverResidentAPI.generateCredentials()
                )

                Result.Success(response)
            } catch (e: Exception) {
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

    /**
     * Suspends the caller while the logging closure runs on the main dispatcher with the message
     * and this repository.
     */
    suspend fun logBluBoxInfo(msg: String) {
        withContext(Dispatchers.Main, BluBoxRepositoryImplLogBluBoxInfoClosure2(msg, this))
    }

    override suspend fun syncPersonCard(): Result<SyncPersonCardsResponse> {
        return withContext(Dispatchers.IO) {
            try {
                logBluBoxInfo("syncPersonCard - BluBox Sync started")
                // The person id is read on the main dispatcher through a closure; when it is null
                // the call fails with the generic message without contacting the SDK.
                val bluBoxPersonId = withContext(
                    Dispatchers.Main,
                    BluBoxRepositoryImplSyncPersonCardBluBoxPersonIdClosure2x1(this@BluBoxRepositoryImpl)
                )
                Timber.d("BluboxRepository - syncPersonCard - bluBoxPersonId: $bluBoxPersonId")

                val syncPersonCardResponse =
                    bluBoxPersonId?.let {
                        BluboxHelper.getInstance(context).getBluIdSDK()?.syncPersonCardsByID(
                            it,
                            CredentialType.TordaFenMobile
                        )
                    }
                        ?: return@withContext Result.Failure(Exception(context.resources.getString(R.string.common_something_went_wrong)))

                syncPersonCardResponse.error?.let {
                    logBluBoxInfo("syncPersonCard - fail response: $it")
                    // Same login-failure handling as refreshLogin, so a rejected session during
                    // sync also stops the helper process and forces a new login.
                    if (BluboxHelper.getInstance(context).loginFailedErrorList.contains(it.type)) {
                        BluboxHelper.getInstance(context).isRefreshLoginRequired = true
                        BluboxHelper.getInstance(context).stopBluboxProcess()
                        dataManager.isBluboxUserLoggedIn = false
                    }
                    return@withContext Result.Failure(BluboxApiException(it))
                }

                // Only the first card detail is stored, and a missing external card number is
                // saved as an empty string. An empty or null list still returns success but leaves
                // the credential-received flag unchanged.
                if (!syncPersonCardResponse.personCardDetails.isNullOrEmpty()) {
                    syncPersonCardResponse.personCardDetails?.first()?.let { data ->
                        dataManager.bluBoxCardNumber = data.externalCardNumber ?: ""
                        dataManager.setBluBoxIssuedBy(data.issuedBy)
                    }
                    dataManager.isBluboxCredentialReceived = true
                }

                Result.Success(syncPersonCardResponse)
            } catch (e: Exception) {
                Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        }
    }

    override suspend fun transferCredentials(deviceInformation: BluBoxDeviceInformation): Result<BluBoxDeviceInformation> {
        // All the work runs in the closure on the IO dispatcher, which receives the device
        // information and this repository.
        return withContext(Dispatchers.IO, BluBoxRepositoryImplTransferCredentialsClosure2(deviceInformation, this))
    }

    /**
     * Runs on the caller's dispatcher. Unless the database check and the logged-in flag both pass,
     * it only writes the first log line.
     */
    override suspend fun startScanService(baseActivity: BaseActivity){
        logBluBoxInfo("startScanService - BluBox scan starting")
        // check here person property, login exist from dbhelper

        if (dbHelper.isBluBoxUserAndProperty() && dataManager.isBluboxUserLoggedIn) {
            with(BluboxHelper.getInstance(context)) {
                // The SDK is set up and the observer registered only when it is absent or the
                // helper state is "IDEAL"; the service start below happens on every call.
                if (getBluIdSDK() == null || getBluboxCurrentState() == "IDEAL") {
                    registerDeviceStateObserver()
                    initializeBluboxSDK(baseActivity)
                    updateUserPreference()
                }
                startBluSDKService()
            }
            logBluBoxInfo("startScanService - isTokenExpired: ${isTokenExpired()}")

            // An expired token or a pending refresh triggers refreshLogin first, and scanning
            // starts only if it succeeds; a failed refresh returns without scanning or any further
            // action.
            if (isTokenExpired() || BluboxHelper.getInstance(context).isRefreshLoginRequired) {
                val response = refreshLogin()
                logBluBoxInfo("startScanService - refreshLogin Response: $response")
                if (response is Result.Success) {
                    startBluBoxGestureScan()
                }
            } else {
                startBluBoxGestureScan()
            }
        }
    }

    private suspend fun startBluBoxGestureScan() {
        logBluBoxInfo("startBluBoxGestureScan - isAuthenticatorStarted: ${BluboxHelper.getInstance(context).getBluIdSDK()?.m_isAuthenticatorStarted.toString()}")
        // The state becomes SCANNING_PROGRESS before the checks below, so it is set even when
        // gesture authentication does not start.
        BluboxHelper.getInstance(context).updateState("SCANNING_PROGRESS")

        with(BluboxHelper.getInstance(context)) {
            // Null-safe comparisons make a null SDK fail this test. Gesture authentication starts
            // only if it is not already running and Bluetooth is both on and authorized, while
            // scanDevices runs in every case.
            if (getBluIdSDK()?.m_isAuthenticatorStarted == false && getBluIdSDK()?.isBluetoothTurnedON == true && getBluIdSDK()?.isBluetoothAuthorized == true) {
                startGestureBaseAuthentication()
            }
            scanDevices()
        }
    }

    /**
     * An expiry of zero or less counts as not expired, so refresh is then driven only by
     * isRefreshLoginRequired.
     */
    private fun isTokenExpired() : Boolean {
        val tokenExpiryTime: Long = dataManager.bluboxTokenTime
        return if (tokenExpiryTime > 0) {
            val diff: Long = BaseUtil.daysDifferenceFromCurrentTime(tokenExpiryTime)
            // A day difference of -1 or greater counts as expired, while -2 or lower counts as
            // still valid.
            diff >= -1
        } else false
    }
}
