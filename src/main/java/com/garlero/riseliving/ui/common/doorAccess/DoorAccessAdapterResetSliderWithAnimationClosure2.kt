/*
 * Acts only when the animation ends, setting the holder's pbLottie to gone if that view exists.
 * Animation start and repeat leave it untouched.
 */
package com.garlero.riseliving.ui.common.doorAccess

import android.view.animation.Animation
import com.garlero.riseliving.gone

/**
 * Hides the pbLottie once it has faded out.
 */
class DoorAccessAdapterResetSliderWithAnimationClosure2(private val holder: DoorAccessAdapter.DoorAccessViewHolder) :
    Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        holder.pbLottie?.gone()
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
