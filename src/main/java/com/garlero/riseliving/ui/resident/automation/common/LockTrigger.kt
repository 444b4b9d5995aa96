package com.garlero.riseliving.ui.resident.automation.common

import android.content.Context

/* Opening trigger of the HID readers: holds what it calls when it fires and who is told of an opened lock */
class LockTrigger(
    private val onTrigger: () -> Unit,
    private val lockOpenListener: LockOpenListener?,
    private val context: Context
) {
    interface LockOpenListener
}
