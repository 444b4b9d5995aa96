/*
 * On every timer tick, formats the remaining milliseconds into display text through
 * TimeUtil.getCountDownTime, with its flag argument set to false.
 */
package com.garlero.riseliving.ui.resident.schindler

import com.garlero.riseliving.ui.common.circularProgressTimer.CircularTimerListener
import com.garlero.riseliving.utils.TimeUtil

class ElevatorFragmentStartTimeOutTimerClosure internal constructor() : CircularTimerListener {
  override fun updateDataOnTick(remainingTimeInMs: Long): String {
    return TimeUtil.getCountDownTime(remainingTimeInMs, false)
  }
}
