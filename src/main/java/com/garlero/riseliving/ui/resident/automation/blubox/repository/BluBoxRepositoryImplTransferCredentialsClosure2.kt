/*
 * Transfers the stored mobile credential to one device through the BluID SDK and wraps the outcome
 * in a Result. A non-null SDK response is treated as an error and becomes a Failure that carries
 * that error and the device. A login-type error also clears the login state, so setup restarts
 * from login. Thrown exceptions become a Failure with their message.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.repository

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.resident.automation.blubox.BluboxHelper
import com.garlero.riseliving.ui.resident.automation.blubox.exception.BluboxApiException
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation

import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

// Transfers the mobile credential to the given device; a non-null SDK error means failure.
internal class BluBoxRepositoryImplTransferCredentialsClosure2(
    private val deviceInformation: BluBoxDeviceInformation,
    private val impl: BluBoxRepositoryImpl
) : suspend (CoroutineScope) -> Result<BluBoxDeviceInformation> {

    override suspend fun invoke(scope: CoroutineScope): Result<BluBoxDeviceInformation> {
        return try {
            val user = impl.dbHelper.getUserData()
            // The person id is read only for the log line; the SDK call receives just the device
            // id.
            val bluBoxPersonId = user?.bluBoxUser?.bluBoxPersonId
            Timber.d("BluBoxRepositoryImpl - transferCredentials - deviceInformation: $deviceInformation, bluBoxPersonId: $bluBoxPersonId")
            // If getBluIdSDK() returns null, the safe call gives a null response, and the method
            // returns Success.
            val response =
                BluboxHelper.getInstance(impl.context).getBluIdSDK()?.transferCredential(deviceInformation.deviceId)
            Timber.d("BluBoxRepositoryImpl - transferCredentials - response: $response")
            var result: Result.Failure? = null
            response?.let {
                impl.logBluBoxInfo("transferCredentials - fail response: $it")
                // For login error types it sets the refresh flag, stops the running process and
                // marks the user logged out in dataManager, so the holder's next setup starts from
                // fetching login credentials.
                if (BluboxHelper.getInstance(impl.context).loginFailedErrorList.contains(it.type)) {
                    BluboxHelper.getInstance(impl.context).isRefreshLoginRequired = true
                    BluboxHelper.getInstance(impl.context).stopBluboxProcess()
                    impl.dataManager.setBluboxUserLoggedIn(false)
                }
                result = Result.Failure(
                    BluboxApiException(
                        bluIdSDKError = it,
                        deviceInformation = deviceInformation
                    )
                )
            }
            // result stays null unless the SDK returned an error, so only a null response gives
            // Success with the same device information.
            result ?: Result.Success(deviceInformation)
        } catch (e: Exception) {
            // An exception without a message falls back to the common_something_went_wrong string.
            Result.Failure(
                BluboxApiException(
                    exceptionMessage = e.message
                        ?: impl.context.resources.getString(R.string.common_something_went_wrong),
                    deviceInformation = deviceInformation
                )
            )
        }
    }
}
