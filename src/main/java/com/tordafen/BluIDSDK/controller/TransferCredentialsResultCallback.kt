/*
 * Handles the outcome of a connection attempt made for a credential transfer, and either resumes
 * the suspended caller with an error or hands the work to a coroutine handler. The refs didRespond
 * and isDeviceDisconnected are shared with other callbacks such as TransferDisconnectCallback.
 * Every resume shown here is guarded by didRespond, so only the first path to reach it answers the
 * caller. A failed connection or missing device details goes to DeviceDisconnectedHandler or
 * DeviceNotFoundHandler. Otherwise TransferCredentialsCoroutine gets the connected API and the
 * timing refs. The error paths here also stamp m_lastAuthenticated and clear
 * m_isTransferringCredentials.
 */
package com.tordafen.BluIDSDK.controller

import com.tordafen.BluIDSDK.api.BluPOINTAPI
import com.tordafen.BluIDSDK.models.BluIDSDKError
import com.tordafen.BluIDSDK.models.BluIDSDKErrorType
import com.tordafen.BluIDSDK.models.Device_Details
import com.tordafen.BluIDSDK.utils.PrintLogger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class TransferCredentialsResultCallback(
	private val authenticator: AutoAuthenticator,
	private val deviceID: String,
	private val didRespond: Ref.BooleanRef,
	private val continuation: Continuation<BluIDSDKError?>,
	private val isDeviceDisconnected: Ref.BooleanRef,
	private val logTransfer: ((String) -> Unit),
	private val timingLogs: Ref.ObjectRef<String>,
	private val startTime: Long,
) : (Boolean, Device_Details?) -> Unit {
	override operator fun invoke(success: Boolean, device_Details: Device_Details?) {
		if (!success) {
			// Failure handling runs on Dispatchers.Default, away from the callback thread; the
			// return below keeps the success path from running as well.
			CoroutineScope(Dispatchers.Default).launch {
				DeviceDisconnectedHandler(
					didRespond,
					continuation,
					authenticator,
					isDeviceDisconnected,
					deviceID
				).run()
			}
			return
		}

		// A null result means the device is not in the connected list, even though the connect
		// step reported success.
		val bluPointAPI: BluPOINTAPI? = authenticator.m_bleCentral.getConnectedDevice(deviceID)

		if (bluPointAPI == null) {
			if (!didRespond.element) {
				didRespond.element = true
				// Return connection lost error
				continuation.resume(BluIDSDKError(BluIDSDKErrorType.DEVICE_CONNECTION_LOST))
			}
			// Authenticator state is reset even when another path has already answered the caller.
			authenticator.m_lastAuthenticated = System.currentTimeMillis()
			authenticator.m_isTransferringCredentials = false
			PrintLogger.logDebug(authenticator.TAG, "bluPointAPI not found m_isTransferringCredentials reset")
		} else {
			// Transfer log lines from the device API are routed to the caller-supplied logger.
			bluPointAPI.m_transferLogCB = logTransfer
			val timeToAuth = Ref.LongRef()
			timeToAuth.element = System.currentTimeMillis()
			// For example, a startTime of 1000 and a current time of 1350 append "Connection Time:
			// 350ms".
			timingLogs.element += "Connection Time:  ${timeToAuth.element - startTime}ms\n"
			//Check if device was disconnected
			if (isDeviceDisconnected.element) {
				if (authenticator.m_enableFileLogging)
					PrintLogger.logFile(
						"", "Credentials Transfer: deviceConnectFailure"
					)
				if (!didRespond.element) {
					didRespond.element = true
					continuation.resume(BluIDSDKError(BluIDSDKErrorType.DEVICE_CONNECT_FAILURE))
				}
				PrintLogger.logDebug(
					authenticator.TAG,
					"Device disconnected. Error: ${BluIDSDKError(BluIDSDKErrorType.DEVICE_CONNECT_FAILURE)}"
				)
				authenticator.m_lastAuthenticated = System.currentTimeMillis()
				authenticator.m_isTransferringCredentials = false
				return
			}
			// The timestamp is taken again after the disconnect check, so the transfer coroutine's
			// timing starts from here.
			timeToAuth.element = System.currentTimeMillis()
			if (device_Details == null) {
				CoroutineScope(Dispatchers.Default).launch {
					DeviceNotFoundHandler(
						didRespond,
						continuation,
						authenticator,
						isDeviceDisconnected,
						deviceID
					).run()
				}
			} else {
				CoroutineScope(Dispatchers.Default).launch {
					TransferCredentialsCoroutine(
						bluPointAPI,
						didRespond,
						continuation,
						authenticator,
						timingLogs,
						timeToAuth,
						device_Details,
						isDeviceDisconnected,
						deviceID
					).run()
				}
			}
		}
	}
}
