/*
 * Resumes HID setup after an unregister attempt: both the success and error callbacks log the
 * outcome and then call getHidInvitationCode, so either result leads to requesting a new
 * invitation code.
 */
package com.garlero.riseliving.ui.resident.automation.hid

import com.garlero.riseliving.ui.resident.automation.interfaces.UnregisterCallBack

import timber.log.Timber

class HidHelperResetRunnableCodeClosure1x1(
    private val hidHelper: HidHelper
) : UnregisterCallBack {

    override fun unregisterSuccessful() {
        Timber.d("HidHelper: unregisterHid Success")
        hidHelper.getHidInvitationCode()
    }

    override fun unregisterError(message: String?) {
        Timber.d("HidHelper: unregisterHid unregisterFailed: $message")
        hidHelper.getHidInvitationCode()
    }
}
