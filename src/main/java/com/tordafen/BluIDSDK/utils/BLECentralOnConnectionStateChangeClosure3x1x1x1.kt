package com.tordafen.BluIDSDK.utils

import kotlinx.coroutines.CoroutineScope

/**
 * Represents the notification of a BLE connection state change.
 *
 * @param m_onDeviceConnectionState The callback function to be invoked on the connection state change.
 */
internal class BLECentralOnConnectionStateChangeClosure3x1x1x1(
    private val m_onDeviceConnectionState: (Boolean) -> Unit
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs the connection state notification.
     *
     * This function invokes the [m_onDeviceConnectionState] callback function with `true`.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // This closure only ever reports true. It holds no state that could carry any other
        // connection value.
        m_onDeviceConnectionState(true)
    }
}
