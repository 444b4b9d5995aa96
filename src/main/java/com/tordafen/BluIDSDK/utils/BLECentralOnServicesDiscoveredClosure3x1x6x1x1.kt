/*
 * Coroutine body that always calls the given callback with true, signalling that services are
 * available.
 */
package com.tordafen.BluIDSDK.utils

import kotlinx.coroutines.CoroutineScope

class BLECentralOnServicesDiscoveredClosure3x1x6x1x1(
    private val callback: (isServicesAvailable: Boolean) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback.invoke(true)
    }
}
