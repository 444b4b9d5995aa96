/*
 * Runs one credential transfer to a connected device: it reads the device's information, finds a
 * stored mobile credential whose key set ID matches the device's, Base64-decodes it and sends it
 * with transferCredentialsCCM, then records an access log entry. The outcome goes to the waiting
 * continuation, with null for success or a BluIDSDKError otherwise. The Ref holders are shared
 * with the caller: didRespond makes sure the continuation is resumed at most once, timingLogs
 * collects timing text, and accessTime holds the start time for each measured step. Each return
 * path stamps m_lastAuthenticated and sets m_isTransferringCredentials back to false.
 */
package com.tordafen.BluIDSDK.controller

import android.util.Base64
import android.view.View
import com.tordafen.BluIDSDK.api.BluPOINTAPI
import com.tordafen.BluIDSDK.controller.AutoAuthenticator.Companion.internalDisconnectDevice
import com.tordafen.BluIDSDK.models.AccessLogItem
import com.tordafen.BluIDSDK.models.AccessStatus
import com.tordafen.BluIDSDK.models.BluIDSDKError
import com.tordafen.BluIDSDK.models.BluIDSDKErrorType
import com.tordafen.BluIDSDK.models.Device_Details
import com.tordafen.BluIDSDK.models.EncryptedMobileCredentials
import com.tordafen.BluIDSDK.models.PersonCardAdvance
import com.tordafen.BluIDSDK.utils.PrintLogger
import com.google.gson.Gson
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/**
 * The Ref parameters are mutable boxes passed by reference, so every write made here to
 * didRespond, timingLogs, accessTime or isDeviceDisconnected is seen by anything else holding the
 * same box.
 */
internal class TransferCredentialsCoroutine(
    private val bluPOINTAPI: BluPOINTAPI,
    private val didRespond: Ref.BooleanRef,
    private val continuation: Continuation<BluIDSDKError?>,
    private val authenticator: AutoAuthenticator,
    private val timingLogs: Ref.ObjectRef<String>,
    private val accessTime: Ref.LongRef,
    private val deviceInfo: Device_Details,
    private val isDeviceDisconnected: Ref.BooleanRef,
    private val deviceID: String
) {

    /**
     * The checks run in a fixed order, and each one can end the run early: device info error,
     * missing details, empty key set ID, no person cards, no matching credential. Only when all of
     * them pass does the transfer happen.
     */
    suspend fun run() {
        val deviceInfoResponse = bluPOINTAPI.deviceInformation()
        if (deviceInfoResponse.error != null) {
            // A Continuation may be resumed only once, so each resume is guarded by the shared
            // didRespond flag, and the first holder to set it delivers the result.
            if (!didRespond.element) {
                didRespond.element = true
                continuation.resume( deviceInfoResponse.error)
            }
            PrintLogger.logDebug(authenticator.TAG, "Device Information Error. Error: ${deviceInfoResponse.error}")
            // This early exit leaves the device connected; only the null-details path and the path
            // after the transfer call internalDisconnectDevice.
            authenticator.m_lastAuthenticated = System.currentTimeMillis()
            authenticator.m_isTransferringCredentials = false
            return
        }

        val fetchedDeviceDetails = deviceInfoResponse.deviceDetails
        if (fetchedDeviceDetails == null) {
            // The device is disconnected before the error is reported, and the caller receives
            // DEVICE_INVALID_RESPONSE.
            internalDisconnectDevice(isDeviceDisconnected, authenticator, deviceID)
            if (!didRespond.element) {
                didRespond.element = true
                val error = BluIDSDKError(BluIDSDKErrorType.DEVICE_INVALID_RESPONSE)
                continuation.resume(error)
            }
            authenticator.m_lastAuthenticated = System.currentTimeMillis()
            authenticator.m_isTransferringCredentials = false
            PrintLogger.logDebug(authenticator.TAG, "Fetched device details is null time: \n" + timingLogs.element)
            PrintLogger.logDebug(authenticator.TAG, "deviceInfoResponse.deviceDetails  m_isTransferringCredentials reset")
            return
        }

        // An empty key set ID means nothing can be matched, so the run stops with NOT_FOUND and
        // the device is not disconnected.
        if (fetchedDeviceDetails.keySetID == "") {
            if (authenticator.m_enableFileLogging) {
                PrintLogger.logFile("", "Credentials Transfer: KeySetID not found on device")
            }

            if (!didRespond.element) {
                didRespond.element = true
                val error = BluIDSDKError(BluIDSDKErrorType.NOT_FOUND, "key not found")
                continuation.resume( error)
            }
            PrintLogger.logDebug(authenticator.TAG, "Keyset Empty. Error: " + BluIDSDKError(BluIDSDKErrorType.NOT_FOUND, "Cards not found"))
            authenticator.m_lastAuthenticated = System.currentTimeMillis()
            authenticator.m_isTransferringCredentials = false
            return
        }

        // With no cards loaded the key search cannot succeed, so the run reports NOT_FOUND before
        // doing it.
        if (authenticator.m_personCards.isEmpty()) {

            if (!didRespond.element) {
                didRespond.element = true
                val error = BluIDSDKError(BluIDSDKErrorType.NOT_FOUND, "Cards not found")
                continuation.resume( error)
            }
            PrintLogger.logDebug(authenticator.TAG, "Cards not found. Error: " + BluIDSDKError(BluIDSDKErrorType.NOT_FOUND, "Cards not found"))
            authenticator.m_lastAuthenticated = System.currentTimeMillis()
            authenticator.m_isTransferringCredentials = false
            return
        }

        // accessTime is reused as a stopwatch: it is set here for the key search and set again
        // before the transfer.
        accessTime.element = System.currentTimeMillis()
        var foundPersonCard: PersonCardAdvance? = null
        var cred: EncryptedMobileCredentials? = null

        // The first card, in m_personCards order, that holds a credential with the device's key
        // set ID wins, and matching ignores case. For example, a device ID "AB12" matches a stored
        // "ab12". foundPersonCard is set only together with cred.
        for (personCard in authenticator.m_personCards) {
            cred = personCard.mobileCredentials.firstOrNull { mobileCredentials ->
                mobileCredentials.keySetID.equals(fetchedDeviceDetails.keySetID, ignoreCase = true)
            }
            if (cred != null) {
                foundPersonCard = personCard
                break
            }
        }

        // This appends a line such as "keySearch time: 3ms\n" to the shared timing text.
        timingLogs.element = timingLogs.element + "keySearch time: " +  (System.currentTimeMillis() - accessTime.element) + "ms\n"

        if (cred == null) {
            if (!didRespond.element) {
                didRespond.element = true
                val error = BluIDSDKError(BluIDSDKErrorType.NOT_FOUND)
                continuation.resume( error)
            }
            PrintLogger.logDebug(authenticator.TAG, "credential null time: \n" + timingLogs.element)
            PrintLogger.logDebug(authenticator.TAG, "credential null  m_isTransferringCredentials reset")
            authenticator.m_lastAuthenticated = System.currentTimeMillis()
            authenticator.m_isTransferringCredentials = false
            return
        }

        // The stored credential is Base64 text without line wrapping, and its decoded bytes are
        // what is sent to the device.
        val decodedCred = Base64.decode(cred.encryptedCredential, Base64.NO_WRAP)
        accessTime.element = System.currentTimeMillis()
        val salt = ByteArray(8) { (-86).toByte() } // eight bytes of 0xAA
        // The device's key set ID and the matched credential's keyIndex tell the device which key
        // to use for this payload.
        val err = bluPOINTAPI.transferCredentialsCCM(fetchedDeviceDetails.keySetID, cred.keyIndex, salt, decodedCred)
        timingLogs.element = timingLogs.element+ "transferCredentialsCCM time: " + (System.currentTimeMillis() - accessTime.element) + "ms\n"

        // The device is disconnected after every transfer attempt, whatever the result, before any
        // logging or resuming.
        internalDisconnectDevice(isDeviceDisconnected, authenticator, deviceID)

        if (err == null) {
            // Timestamps are epoch milliseconds converted to ULong, as AccessLogItem expects.
            // offlineTimestamp is null because the entry is written at the moment of access.
            val timestamp = System.currentTimeMillis().toULong()
            authenticator.m_accessLogsDB.addLog(
                AccessLogItem(
                    timestamp = timestamp,
                    status = AccessStatus.granted,
                    cardID = foundPersonCard?.cardID ?: "",
                    keysetID = fetchedDeviceDetails.keySetID,
                    deviceMac = deviceInfo.macAddress,
                    offlineTimestamp = null
                )
            )

            // The whole stored log is serialized to JSON with Gson for debug output only.
            val logs = authenticator.m_accessLogsDB.getLogs()
            PrintLogger.logDebug(authenticator.TAG, "AccessLog: " + logs?.size)
            val text = Gson().toJson(logs)
            PrintLogger.logDebug(authenticator.TAG, "AccessLog: $text")
            PrintLogger.logDebug(authenticator.TAG, "Access Granted time: \n" + timingLogs.element)

            if (!didRespond.element) {
                didRespond.element = true
                // Resuming with null is how success is signalled to the caller.
                continuation.resume( null)
            }

            PrintLogger.logDebug(authenticator.TAG, "Transfer successful  m_isTransferringCredentials reset")
            authenticator.m_lastAuthenticated = System.currentTimeMillis()
            authenticator.m_isTransferringCredentials = false
            // Haptic feedback is played on the activity's content view only when vibration is
            // enabled in the gesture settings.
            if (authenticator.m_gestureSettings.enableVibrate) {
                authenticator.m_activity.window.decorView.findViewById<View>(android.R.id.content)
                    .performHapticFeedback(17)
            }
            if (authenticator.m_enableFileLogging) {
                PrintLogger.logFile("", "Credentials Transfered")
            }
            return
        }

        val status: AccessStatus
        // An error's type is an enum constant, so identity comparison picks the denied branch;
        // every other error type is logged with AccessStatus.error.
        if (BluIDSDKErrorType.ACCESS_DENIED === err.type) {
            status = AccessStatus.denied
            PrintLogger.logDebug( authenticator.TAG, "Access Denied time: \n" + timingLogs.element)
            val timestamp = System.currentTimeMillis().toULong()
            authenticator.m_accessLogsDB.addLog(
                AccessLogItem(
                    timestamp = timestamp,
                    status = status,
                    cardID = foundPersonCard?.cardID ?: "",
                    keysetID = fetchedDeviceDetails.keySetID,
                    deviceMac = deviceInfo.macAddress,
                    offlineTimestamp = null
                )
            )
            PrintLogger.logDebug("", "")
        } else {
            status = AccessStatus.error
            PrintLogger.logDebug(authenticator.TAG, "Access Error time: \n" + timingLogs.element)
            val timestamp = System.currentTimeMillis().toULong()
            authenticator.m_accessLogsDB.addLog(
                AccessLogItem(
                    timestamp = timestamp,
                    status = status,
                    cardID = foundPersonCard?.cardID ?: "",
                    keysetID = fetchedDeviceDetails.keySetID,
                    deviceMac = deviceInfo.macAddress,
                    offlineTimestamp = null
                )
            )
        }

        if (authenticator.m_enableFileLogging) {
            // These checks compare err with newly built BluIDSDKError values, so whether one
            // matches depends on how that class defines equality. If none match, the file log gets
            // the error's string form.
            if (err == BluIDSDKError(BluIDSDKErrorType.ACCESS_DENIED)) {
                PrintLogger.logFile("", "Credentials Transfer: Access Denied")
            } else if (err == BluIDSDKError(BluIDSDKErrorType.TIMEOUT)) {
                PrintLogger.logFile("", "Credentials Transfer: Access Timeout")
            } else if (err == BluIDSDKError(BluIDSDKErrorType.DEVICE_FAILURE)) {
                PrintLogger.logFile("", "Credentials Transfer: Device Failure")
            } else if (err == BluIDSDKError(BluIDSDKErrorType.INVALID_INPUT)) {
                PrintLogger.logFile("", "Credentials Transfer: Invalid Input")
            } else {
                PrintLogger.logFile("", "Credentials Transfer: $err")
            }
        }

        val logs = authenticator.m_accessLogsDB.getLogs()
        PrintLogger.logDebug(authenticator.TAG, "AccessLog: " + logs?.size)
        val jsonLogs = Gson().toJson(logs)
        PrintLogger.logDebug(authenticator.TAG, "AccessLog: $jsonLogs")

        // Only the holder that wins didRespond writes this extra file log line and resumes with
        // the transfer error.
        if (!didRespond.element) {
            didRespond.element = true
            if (authenticator.m_enableFileLogging) {
                PrintLogger.logFile("", "Credentials Transfer: $err")
            }
            continuation.resume( err)
        }

        PrintLogger.logDebug(authenticator.TAG, "Unable to transfer credentials. Error: $err")
        // The state is reset after resuming, just as on the success path.
        authenticator.m_lastAuthenticated = System.currentTimeMillis()
        authenticator.m_isTransferringCredentials = false
    }
}
