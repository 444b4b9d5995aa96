/*
 * Reacts to a device disconnect during a credential transfer, acting only on the first call. On
 * that call it sets the shared disconnect flag, appends the elapsed time, and writes to the file
 * log if enabled. If nothing has answered yet, it resumes the caller with DEVICE_CONNECT_FAILURE.
 * It then resets the authenticator's transfer state.
 */
package com.tordafen.BluIDSDK.controller

import com.tordafen.BluIDSDK.models.BluIDSDKError
import com.tordafen.BluIDSDK.models.BluIDSDKErrorType
import com.tordafen.BluIDSDK.utils.PrintLogger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

internal class TransferDisconnectCallback(
	private val authenticator: AutoAuthenticator,
	private val isDeviceDisconnected: Ref.BooleanRef,
	private val timingLogs: Ref.ObjectRef<String>,
	private val startTime: Long,
	private val didRespond: Ref.BooleanRef,
	private val continuation: Continuation<BluIDSDKError?>,
	private val deviceID: String,
) : (String) -> Unit {
	override operator fun invoke(disconnectedDeviceId: String) {
		PrintLogger.logError(authenticator.TAG, "onDisconnect ${isDeviceDisconnected.element}")
		PrintLogger.logDebug(authenticator.TAG, "onDisconnect transferCredentials")
		// Later calls find the flag already set and only log.
		if (!isDeviceDisconnected.element) {
			isDeviceDisconnected.element = true
			// The elapsed time has no unit suffix; for example, 800 elapsed appends "Device
			// Disconnected:  800".
			timingLogs.element += "Device Disconnected:  ${System.currentTimeMillis() - startTime}\n"
			if (authenticator.m_enableFileLogging)
				PrintLogger.logFile(
					"", "Credentials Transfer: $disconnectedDeviceId disconnected"
				)

			if (!didRespond.element) {
				didRespond.element = true
				// The message uses the constructor's deviceID, not the disconnectedDeviceId
				// argument.
				val error =
					BluIDSDKError(BluIDSDKErrorType.DEVICE_CONNECT_FAILURE, "Unable to connect device $deviceID")
				continuation.resume(error)
			}
			authenticator.m_lastAuthenticated = System.currentTimeMillis()
			authenticator.m_isTransferringCredentials = false
			PrintLogger.logDebug(
				authenticator.TAG, "if (!isDeviceDisconnected) { m_isTransferringCredentials reset"
			)
		}
	}
}
