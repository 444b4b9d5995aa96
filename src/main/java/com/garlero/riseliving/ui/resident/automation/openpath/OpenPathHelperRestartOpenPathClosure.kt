package com.garlero.riseliving.ui.resident.automation.openpath

import com.norvevik.mobileaccesscore.OpenpathMobileAccessCore

/* Starts the OpenPath SDK again (on its own thread) */
internal object OpenPathHelperRestartOpenPathClosure : () -> Unit {
    override fun invoke() {
        OpenpathMobileAccessCore.getInstance()?.start()
    }
}
