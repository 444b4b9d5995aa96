package com.garlero.riseliving.ui.common.hello

import java.util.TimerTask

/* The greeting's timer: fades the greeting in, then, once the home check has answered, opens the landing screen */
@Suppress("ClassName")
class runAnimationTask(private val activity: HelloActivity) : TimerTask() {

    private var ticks = 0

    override fun run() {
        ticks++
        activity.runOnUiThread {
            activity.findViewById<android.view.View>(com.garlero.riseliving.R.id.tvName)?.alpha = minOf(1f, ticks / 5f)
            if (ticks >= 5 && activity.isHomeCheckResponseReceived && !activity.isFinishing) {
                cancel()
                activity.launchLandingActivity()
            }
        }
    }
}
