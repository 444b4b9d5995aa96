package com.garlero.riseliving.ui.common.carousel.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage

/** The carousel's pictures and the one shown, shared by the screen, the carousel and its full-screen pager. */
class CarouselViewModel : ViewModel() {
    val mutableCarouselImage = MutableLiveData<List<CarouselImage>>()
    val mutableCarouselSelectedImage = MutableLiveData<Int>()
}
