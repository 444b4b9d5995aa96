package com.tordafen.BluIDSDK.utils

import kotlinx.coroutines.CoroutineScope

/**
 * Represents the handling of a disconnect callback event.
 *
 * This class is responsible for invoking a callback function when a disconnect event occurs.
 *
 * @param bluec The [BLECentral] instance responsible for BLE communication.
 * @param m_connectedAddress The Bluetooth address of the device that was disconnected.
 */
internal class BLECentralOnConnectionStateChangeClosure3x4(
    private val bluec: BLECentral,
    private val m_connectedAddress: String
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs the disconnect callback handling.
     *
     * This function invokes the [m_disconnectCallback] function with the Bluetooth address of the disconnected device.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the disconnect callback fires here, with the address captured at construction.
        // onManualDisconnect is not invoked, unlike the manual-disconnect handler. Nothing happens
        // if unset.
        bluec.m_disconnectCallback?.invoke(m_connectedAddress)
    }
}
