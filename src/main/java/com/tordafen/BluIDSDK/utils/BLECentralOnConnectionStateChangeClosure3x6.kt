/*
 * Coroutine body that tells the central a manual disconnect happened, then passes the device
 * address to its disconnect callback.
 */
package com.tordafen.BluIDSDK.utils

import kotlinx.coroutines.CoroutineScope

class BLECentralOnConnectionStateChangeClosure3x6(
    private val central: BLECentral,
    private val deviceAddress: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        central.onManualDisconnect?.invoke(true)
        central.m_disconnectCallback?.invoke(deviceAddress)
    }
}
