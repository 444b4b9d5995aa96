package com.tordafen.BluIDSDK.utils

import kotlinx.coroutines.CoroutineScope

/**
 * Represents the handling of a manual disconnect event.
 *
 * @param bluec The [BLECentral] instance responsible for BLE communication.
 * @param m_connectedAddress The Bluetooth address of the disconnected device.
 */
internal class BLECentralOnConnectionStateChangeClosure3x3(
    private val bluec: BLECentral,
    private val m_connectedAddress: String
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs the manual disconnect handling.
     *
     * This function invokes the [onManualDisconnect] callback with `true` and invokes the [m_disconnectCallback]
     * function with the Bluetooth address of the device.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The manual-disconnect flag is reported before the address-based callback. Each callback
        // is skipped on its own if unset.
        bluec.onManualDisconnect?.invoke(true)
        bluec.m_disconnectCallback?.invoke(m_connectedAddress)
    }
}
