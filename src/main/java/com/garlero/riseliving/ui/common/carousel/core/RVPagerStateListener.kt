package com.garlero.riseliving.ui.common.carousel.core

/** Told which page a snapping list settled on. */
interface RVPagerStateListener {
    fun onPageSelected(index: Int)
}
