/*
 * Coroutine body that reports services as available by calling the given callback with true, with
 * no other check.
 */
package com.tordafen.BluIDSDK.utils

import kotlinx.coroutines.CoroutineScope

class BLECentralOnServicesDiscoveredClosure3x1x2x1x1(
    private val callback: (isServicesAvailable: Boolean) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback.invoke(true)
    }
}
