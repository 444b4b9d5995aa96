package com.tordafen.BluIDSDK.utils

import com.tordafen.BluIDSDK.api.BluPOINTAPI
import kotlinx.coroutines.CoroutineScope

/**
 * Represents the notification of a soft disconnect event.
 *
 * This class invokes the soft disconnect callback of the BluPOINTAPI.
 *
 * @param bluPOINTAPI The [BluPOINTAPI] instance holding the soft disconnect callback.
 */
internal class BLECentralOnConnectionStateChangeClosure3x2x1(
    private val bluPOINTAPI: BluPOINTAPI
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs the soft disconnect notification.
     *
     * This function invokes the [onSoftDisconnect] callback function within the BluPOINTAPI instance, signaling a soft disconnect event.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The callback is read when this runs, so one registered after construction is still used.
        // If none is set, nothing happens.
        bluPOINTAPI.onSoftDisconnect?.invoke()
    }
}
