/*
 * Adapts the HID Origo callback to UnregisterCallBack. A completed transaction reports success,
 * and a failed one reports the exception's message.
 */
package com.garlero.riseliving.ui.resident.automation.hid

import com.garlero.riseliving.ui.resident.automation.interfaces.UnregisterCallBack
import com.hid.origo.api.OrigoMobileKeysCallback
import com.hid.origo.api.OrigoMobileKeysException

/* Tells the caller of HidHelper.unregisterHid how the endpoint's unregistration ended */
class HidHelperUnregisterHidClosure(
    private val unregisterCallBack: UnregisterCallBack?
) : OrigoMobileKeysCallback {

    override fun handleMobileKeysTransactionCompleted() {
        unregisterCallBack?.unregisterSuccessful()
    }

    override fun handleMobileKeysTransactionFailed(origoMobileKeysException: OrigoMobileKeysException?) {
        // A null exception passes a null message; with no callback set, both outcomes are dropped.
        unregisterCallBack?.unregisterError(origoMobileKeysException?.message)
    }
}
