package com.garlero.riseliving.ui.common.doorAccess

import java.util.TimerTask
import java.util.concurrent.atomic.AtomicReference

/**
 * The swipe demo: the slider moves a third of the way, then goes back, and the demo ends.
 */
class DoorAccessAdapterShowAutoSwipeEffectClosure(
    private val holder: DoorAccessAdapter.DoorAccessViewHolder,
    private val counter: AtomicReference<Int?>
) : TimerTask() {

    override fun run() {
        val step = (counter.get() ?: 0) + 1
        counter.set(step)
        holder.handler.post {
            val slider = holder.sliderButton ?: return@post
            if (step * 2 < slider.max / 3) {
                slider.progress = step * 2
            } else {
                slider.setProgressAnimate(0)
                holder.isTimerShowing = false
            }
        }
        if (step * 2 >= (holder.sliderButton?.max ?: 0) / 3) {
            cancel()
        }
    }
}
