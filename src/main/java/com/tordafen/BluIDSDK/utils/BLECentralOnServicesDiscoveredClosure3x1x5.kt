/*
 * Coroutine body that completes a successful connection, passing true and the current device
 * details from the atomic reference, which may be null.
 */
package com.tordafen.BluIDSDK.utils

import com.tordafen.BluIDSDK.models.Device_Details

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope

class BLECentralOnServicesDiscoveredClosure3x1x5(
    private val central: BLECentral,
    private val deviceInfo: AtomicReference<Device_Details?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        central.m_connectCallback?.invoke(true, deviceInfo.get())
        // Cleared after the call.
        central.m_connectCallback = null
    }
}
