/*
 * Shows the activity-scoped CarouselViewModel's pictures in a full-screen ViewPager2 dialog. The
 * list is copied once, when the view is created. The pager opens at the page in the arguments, or
 * at the index set beforehand. Each page it moves to is written back to the view model's selected
 * index, and a tap on any picture closes the dialog.
 */
package com.garlero.riseliving.ui.common.carousel.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage
import com.garlero.riseliving.ui.common.carousel.view.adapter.ImageCarouselAdapter
import com.garlero.riseliving.ui.common.carousel.viewModel.CarouselViewModel
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener

/**
 * The carousel's pictures full screen, one a page, opened at the one tapped ("SELECTED_POSITION"); the page shown
 * becomes the carousel's selected picture. A tap closes it.
 */
class FullCarouselImageViewPagerFragment : DialogFragment() {

    /**
     * Fallback start page, used only when the arguments lack "SELECTED_POSITION". It has an effect
     * only if set before onViewCreated runs.
     */
    private var selectedImageIndex = 0

    companion object {
        fun newInstance(args: Bundle) = FullCarouselImageViewPagerFragment().apply { arguments = args }

        fun newInstance() = newInstance(Bundle())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    fun setSelectedImageIndex(index: Int) {
        selectedImageIndex = index
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_full_carousel_images, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity scope gives the same instance the carousel filled; an unset list gives an
        // empty pager.
        val carouselViewModel = ViewModelProvider(requireActivity())[CarouselViewModel::class.java]
        val images = ArrayList<CarouselImage>(carouselViewModel.mutableCarouselImage.value ?: emptyList())
        val pager = view.findViewById<ViewPager2>(R.id.vpImages)
        // A page height of 0 keeps the layout's own height. A missing "placeholder" key reads as 0
        // and null arguments give null, and the adapter skips both.
        pager.adapter = ImageCarouselAdapter(context, 0, images, arguments?.getInt("placeholder"), object : OnRecyclerItemClickListener {
            override fun onItemClick(position: Int) {
                dismiss()
            }
        })
        // The argument wins when the key is present; otherwise the setSelectedImageIndex value is
        // used. Example: no "SELECTED_POSITION" and setSelectedImageIndex(3) open page 3 with no
        // animation.
        pager.setCurrentItem(arguments?.getInt("SELECTED_POSITION", selectedImageIndex) ?: selectedImageIndex, false)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                carouselViewModel.mutableCarouselSelectedImage.value = position
            }
        })
    }
}
