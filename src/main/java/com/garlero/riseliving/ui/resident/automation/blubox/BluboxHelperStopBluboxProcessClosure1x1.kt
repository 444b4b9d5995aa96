package com.garlero.riseliving.ui.resident.automation.blubox

import com.tordafen.BluIDSDK.BluIDSDK
import kotlinx.coroutines.CoroutineScope

/* Signs the user out of BluSKY in the background */
internal class BluboxHelperStopBluboxProcessClosure1x1(private val bluIdSDK: BluIDSDK) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        bluIdSDK.logout()
    }
}
