package com.garlero.riseliving.ui.common.doorAccess.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose pages can't be swiped while it is locked (the door sliders take the swipes); tabs still switch.
 */
class LockableViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var isSwipeLocked = false

    fun setSwipeLocked(swipeLocked: Boolean) {
        isSwipeLocked = swipeLocked
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = !isSwipeLocked && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = !isSwipeLocked && super.onTouchEvent(ev)
}
