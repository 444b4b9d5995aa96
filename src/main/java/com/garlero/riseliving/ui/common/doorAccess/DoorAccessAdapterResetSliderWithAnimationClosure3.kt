/*
 * When the animation finishes, calls gone() on the holder's llDoorOpenHelper, skipping it if it is
 * null. The start and repeat callbacks are deliberately empty.
 */
package com.garlero.riseliving.ui.common.doorAccess

import android.view.animation.Animation
import com.garlero.riseliving.gone

/**
 * Hides the llDoorOpenHelper once it has faded out.
 */
class DoorAccessAdapterResetSliderWithAnimationClosure3(private val holder: DoorAccessAdapter.DoorAccessViewHolder) :
    Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        holder.llDoorOpenHelper?.gone()
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
