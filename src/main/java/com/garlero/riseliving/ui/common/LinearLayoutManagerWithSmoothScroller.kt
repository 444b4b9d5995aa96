/*
 * Makes smooth scrolls line the target item's start edge up with the list's start edge (top, or
 * left when horizontal). LinearSmoothScroller's default is to stop at whichever edge is nearer.
 */
package com.garlero.riseliving.ui.common

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/** A linear layout manager whose smooth scrolls bring the item to the start of the list. */
class LinearLayoutManagerWithSmoothScroller(context: Context?, orientation: Int, reverse: Boolean) :
    LinearLayoutManager(context, orientation, reverse) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun getHorizontalSnapPreference() = SNAP_TO_START
            override fun getVerticalSnapPreference() = SNAP_TO_START
        }
        // The state argument is not used. The scroller is aimed at the position and handed to the
        // layout manager to run.
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
