package com.garlero.riseliving.ui.resident.automation.hid

import timber.log.Timber

/* Called by the lock trigger when it fires */
class HidHelperSetupScanConfigClosure3 : () -> Unit {
    override fun invoke() {
        Timber.d("HidHelper: lock trigger fired")
    }
}
