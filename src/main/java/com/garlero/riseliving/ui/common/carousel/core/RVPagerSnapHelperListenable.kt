/*
 * Pairs a PagerSnapHelper with a scroll listener on the same list. Each time scrolling comes to
 * rest, the position of the snapped item goes to an RVPagerStateListener, at most once per change
 * of page.
 */
package com.garlero.riseliving.ui.common.carousel.core

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/** Makes a horizontal list snap page by page and tells the listener each page it settles on. */
class RVPagerSnapHelperListenable {

    fun attachToRecyclerView(recyclerView: RecyclerView, listener: RVPagerStateListener) {
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Starts at NO_POSITION so the first settle counts as new, even on position 0. It
            // lives inside this one listener object, so each attached list keeps its own last
            // page.
            private var lastPage = RecyclerView.NO_POSITION

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val layoutManager = recyclerView.layoutManager ?: return
                val page = snapHelper.findSnapView(layoutManager)?.let { layoutManager.getPosition(it) } ?: return
                if (page != lastPage) {
                    lastPage = page
                    listener.onPageSelected(page)
                }
            }
        })
    }
}
