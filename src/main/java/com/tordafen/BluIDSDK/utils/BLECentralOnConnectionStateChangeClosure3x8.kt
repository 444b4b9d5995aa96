/*
 * Coroutine body that reports a failed connection: the device's soft-connect hook gets false, then
 * the pending connect callback gets false and no details.
 */
package com.tordafen.BluIDSDK.utils

import android.bluetooth.BluetoothGatt

import kotlinx.coroutines.CoroutineScope

class BLECentralOnConnectionStateChangeClosure3x8(
    private val central: BLECentral,
    private val gatt: BluetoothGatt
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Looked up by address, so an untracked device yields null and its hook is skipped.
        val deviceAPI = central.m_connectedDevice[gatt.device.address]
        deviceAPI?.onSoftConnect?.invoke(false)

        central.m_connectCallback?.invoke(false, null)
        central.m_connectCallback = null
    }
}
