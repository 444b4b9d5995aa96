/*
 * Coroutine body that reports a successful connection without device details, then clears the
 * central's pending connect callback.
 */
package com.tordafen.BluIDSDK.utils

import kotlinx.coroutines.CoroutineScope

class BLECentralOnServicesDiscoveredClosure3x1x8(
    private val central: BLECentral
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        central.m_connectCallback?.invoke(true, null)
        central.m_connectCallback = null
    }
}
