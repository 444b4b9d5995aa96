/*
 * Treats only a fling as a swipe: a horizontal fling to the left opens the row and one to the
 * right closes it. Opening moves the last child left by translationX, by the width of the first
 * child, which stays in place underneath. isOpened follows the latest call to open or close.
 */
package com.garlero.riseliving.utils

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A row whose top child slides to the left on a swipe, revealing the actions laid out under it (the first child).
 */
class SwipeRevealLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var isOpened = false
        private set

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Flings that are mostly vertical are not taken, so they stay with whatever else
            // handles them.
            if (abs(velocityX) <= abs(velocityY)) return false
            if (velocityX < 0) open(true) else close(true)
            return true
        }
    })

    /**
     * Every event goes to the detector, and touches are intercepted only when it reports one as
     * handled, which for this listener means a horizontal fling.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean = gestures.onTouchEvent(event)

    override fun onTouchEvent(event: MotionEvent): Boolean = gestures.onTouchEvent(event) || super.onTouchEvent(event)

    fun open(animate: Boolean) {
        isOpened = true
        // Example: with a first child 120 px wide, the top child moves to -120. With no children
        // the offset is 0.
        slide(-(getChildAt(0)?.width ?: 0).toFloat(), animate)
    }

    fun close(animate: Boolean) {
        isOpened = false
        slide(0f, animate)
    }

    private fun slide(x: Float, animate: Boolean) {
        // With a single child, that child is both the one measured for width and the one moved.
        val top = getChildAt(childCount - 1) ?: return
        if (animate) top.animate().translationX(x).start() else top.translationX = x
    }
}
