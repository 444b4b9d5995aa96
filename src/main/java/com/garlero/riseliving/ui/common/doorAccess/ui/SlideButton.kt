/*
 * A SeekBar that installs its own change listener in init. The listener mirrors progress to an
 * optional progress bar and divider. On release it either fires the slide listener with the stored
 * position or animates back to 0. Callers attach the views and set the position and listener after
 * construction; setting another OnSeekBarChangeListener would replace all of this.
 */
package com.garlero.riseliving.ui.common.doorAccess.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * A slider to swipe to its end: released before the end it goes back, at the end it tells its listener the
 * position of the item it belongs to. The attached progress bar follows it; the divider shows while it rests.
 */
class SlideButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSeekBar(context, attrs) {

    interface SlideButtonListener {
        fun handleSlide(position: Int)
    }

    private var progressBar: ProgressBar? = null
    private var divider: View? = null
    private var slidePosition = 0
    private var listener: SlideButtonListener? = null

    init {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                progressBar?.progress = progress
                // The divider shows only when progress is exactly 0.
                divider?.visibility = if (progress == 0) View.VISIBLE else View.INVISIBLE
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Only a release at max counts. For example, with max 100 a release at 99 animates
                // back to 0.
                if (progress >= max) {
                    // The slider stays disabled after a completed slide until a caller enables it
                    // again.
                    isClickable = false
                    isEnabled = false
                    listener?.handleSlide(slidePosition)
                } else {
                    setProgressAnimate(0)
                }
            }
        })
    }

    fun attachProgressBar(progressBar: ProgressBar?) {
        this.progressBar = progressBar
        // Max is copied when the bar is attached, so a later change to this slider's max is not
        // mirrored.
        progressBar?.max = max
    }

    fun attachDivider(divider: View?) {
        this.divider = divider
    }

    fun setSlidePosition(position: Int) {
        slidePosition = position
    }

    fun setSlideButtonListener(listener: SlideButtonListener?) {
        this.listener = listener
    }

    fun setProgressAnimate(progress: Int) {
        setProgressAnimate(progress, 200)
    }

    fun setProgressAnimate(progress: Int, duration: Int) {
        // Animates the progress property from its current value. Each step goes through
        // onProgressChanged, so the attached bar and divider follow the animation.
        ObjectAnimator.ofInt(this, "progress", progress).setDuration(duration.toLong()).start()
    }
}
