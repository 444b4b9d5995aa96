package com.garlero.riseliving.ui.common.circularProgressTimer

/**
 * Gives the text the timer shows for the time left.
 */
interface CircularTimerListener {
    fun updateDataOnTick(remainingTimeInMs: Long): String
}
