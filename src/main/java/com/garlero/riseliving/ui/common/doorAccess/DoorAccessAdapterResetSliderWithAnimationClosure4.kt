/*
 * Only the end of the animation matters: the holder's ivKey, if present, is set to gone. Start and
 * repeat do nothing.
 */
package com.garlero.riseliving.ui.common.doorAccess

import android.view.animation.Animation
import com.garlero.riseliving.gone

/**
 * Hides the ivKey once it has faded out.
 */
class DoorAccessAdapterResetSliderWithAnimationClosure4(private val holder: DoorAccessAdapter.DoorAccessViewHolder) :
    Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        holder.ivKey?.gone()
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
