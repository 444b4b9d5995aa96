package com.tordafen.BluIDSDK.utils

import com.tordafen.BluIDSDK.api.BluPOINTAPI
import kotlinx.coroutines.CoroutineScope

/**
 * Handles the notification of a soft disconnect event.
 *
 * @param bluPOINTAPI The [BluPOINTAPI] instance holding the soft disconnect callback.
 */
internal class BLECentralOnConnectionStateChangeClosure3x5x1(
    private val bluPOINTAPI: BluPOINTAPI
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs the soft disconnect event notification handling.
     *
     * This function calls the `onSoftDisconnect` callback function provided by the [bluPOINTAPI] instance, if set.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The callback is read at run time. If none is set, the soft disconnect produces no effect
        // at all.
        bluPOINTAPI.onSoftDisconnect?.invoke()
    }
}
