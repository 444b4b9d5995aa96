/*
 * Reacts only when its animation ends, calling gone() on the holder's tvTimer. A null view is
 * skipped, and the start and repeat callbacks do nothing.
 */
package com.garlero.riseliving.ui.common.doorAccess

import android.view.animation.Animation
import com.garlero.riseliving.gone

/**
 * Hides the tvTimer once it has faded out.
 */
class DoorAccessAdapterResetSliderWithAnimationClosure(private val holder: DoorAccessAdapter.DoorAccessViewHolder) :
    Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        holder.tvTimer?.gone()
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
