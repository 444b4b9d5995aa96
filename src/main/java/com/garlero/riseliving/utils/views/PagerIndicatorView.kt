/*
 * Adds one 8 dp grey square per adapter page, with a 4 dp margin on each side, and marks the
 * current page at full alpha while the others use 0.3. After the first selection, a page-change
 * listener keeps it in step with the pager.
 */
package com.garlero.riseliving.utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

/** A dot per page of a ViewPager, the current page's dot opaque. */
class PagerIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun setIndicatorViewPager(pager: ViewPager) {
        // Removes the dots from an earlier call so their number matches the adapter.
        removeAllViews()
        val size = (8 * resources.displayMetrics.density).toInt()
        // With no adapter, no dots are added.
        repeat(pager.adapter?.count ?: 0) {
            addView(View(context).apply {
                setBackgroundColor(0xFF888888.toInt())
                layoutParams = LayoutParams(size, size).apply { setMargins(size / 2, size / 2, size / 2, size / 2) }
            })
        }
        // Needed for the starting page, because onPageSelected fires only on later changes.
        select(pager.currentItem)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
    }

    private fun select(position: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).alpha = if (i == position) 1f else 0.3f
        }
    }
}
