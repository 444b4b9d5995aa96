package com.garlero.riseliving.ui.common.carousel.model

/** A picture of the carousel, by its address. */
data class CarouselImage(val url: String?)
