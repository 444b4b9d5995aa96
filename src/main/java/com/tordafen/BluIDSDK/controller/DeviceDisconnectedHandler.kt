/*
 * Ends a connection attempt whose device failed to connect. It disconnects through
 * AutoAuthenticator, resolves the caller's continuation with a DEVICE_CONNECT_FAILURE error, then
 * logs and resets the authenticator's timing and transfer state.
 */
package com.tordafen.BluIDSDK.controller

import com.tordafen.BluIDSDK.models.BluIDSDKError
import com.tordafen.BluIDSDK.models.BluIDSDKErrorType
import com.tordafen.BluIDSDK.utils.PrintLogger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

internal class DeviceDisconnectedHandler(
    private val didRespond: Ref.BooleanRef,
    private val continuation: Continuation<BluIDSDKError?>,
    private val authenticator: AutoAuthenticator,
    private val isDeviceDisconnected: Ref.BooleanRef,
    private val deviceID: String
) {
    suspend fun run() {
        AutoAuthenticator.internalDisconnectDevice(isDeviceDisconnected, authenticator, deviceID)

        // The shared didRespond flag is checked and set before resuming, so the continuation is
        // resumed at most once; a second resume would throw.
        if (!didRespond.element) {
            didRespond.element = true

            val error = BluIDSDKError(type = BluIDSDKErrorType.DEVICE_CONNECT_FAILURE)
            continuation.resume(error)
        }
        PrintLogger.logDebug(authenticator.TAG,"Device not connected. Error: ${BluIDSDKError(type = BluIDSDKErrorType.DEVICE_CONNECT_FAILURE)}")
        // Stamping the time and clearing the transfer flag happen whether or not this handler
        // responded.
        authenticator.m_lastAuthenticated = System.currentTimeMillis()
        authenticator.m_isTransferringCredentials = false
    }
}
