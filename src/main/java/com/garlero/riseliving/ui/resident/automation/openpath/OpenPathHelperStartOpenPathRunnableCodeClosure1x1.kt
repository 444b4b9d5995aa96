/*
 * Logs, starts the OpenPath mobile access core singleton when getInstance returns one, then logs
 * again; the second log is written even when there is no instance.
 */
package com.garlero.riseliving.ui.resident.automation.openpath

import com.norvevik.mobileaccesscore.OpenpathMobileAccessCore

/* Starts the OpenPath core and logs before and after */
internal class OpenPathHelperStartOpenPathRunnableCodeClosure1x1(private val helper: OpenPathHelper) : () -> Unit {
    override fun invoke() {
        helper.logOpenPathInfo("startOpenPath - Starting the process")
        val coreInstance = OpenpathMobileAccessCore.getInstance()
        coreInstance?.start()
        helper.logOpenPathInfo("startOpenPath - After")
    }
}
