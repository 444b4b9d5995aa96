/*
 * Shows a horizontal, page-snapping image strip with a dot indicator, fed by a CarouselViewModel
 * scoped to the activity so that other screens of the same activity can push images or a selected
 * index into it. onViewCreated reads the page height, builds the adapter and pager listener,
 * starts both observers and then creates one full-screen viewer. The click handler reuses that
 * viewer for every tap. carouselImagesList is a single list shared by the adapter and the click
 * bounds check. Observer updates refill it in place, so the adapter sees new data without being
 * rebuilt.
 */
package com.garlero.riseliving.ui.common.carousel.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.LinearLayoutManagerWithSmoothScroller
import com.garlero.riseliving.ui.common.carousel.core.RVPagerSnapHelperListenable
import com.garlero.riseliving.ui.common.carousel.core.RVPagerStateListener
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage
import com.garlero.riseliving.ui.common.carousel.view.adapter.ImageCarouselAdapter
import com.garlero.riseliving.ui.common.carousel.viewModel.CarouselViewModel
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.utils.views.dotView.DotView

class ImageCarouselFragment : BaseFragment() {
    /**
     * Created once per view creation and shown again on each tap instead of being recreated.
     */
    private var fullCarouselImageFragment: FullCarouselImageViewPagerFragment? = null
    private var carouselViewModel: CarouselViewModel? = null
    /**
     * Passed to every item through the adapter; it stays 0 when the argument is missing.
     */
    private var pageHeight: Int = 0
    private var imageCarouselAdapter: ImageCarouselAdapter? = null
    private var carouselImagesList: ArrayList<CarouselImage> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Uses the activity as the ViewModel owner, so the instance outlives this fragment's view
        // and is shared with other fragments of that activity.
        activity?.let { this.carouselViewModel = ViewModelProvider(it)[CarouselViewModel::class.java] }
        return inflater.inflate(R.layout.fragment_carousel_images, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be read before initAdapter, which passes pageHeight to the adapter.
        pageHeight = arguments?.getInt("PAGE_HEIGHT") ?: 0
        initAdapter()
        observeOnCarouselImages()
        observeOnSelectedCarouselImages()
        fullCarouselImageFragment =
            if (arguments?.getInt("placeholder") != null) {
                val bundle = Bundle()
                arguments?.let { bundle.putInt("placeholder", it.getInt("placeholder")) }
                FullCarouselImageViewPagerFragment.newInstance(bundle)
            } else {
                FullCarouselImageViewPagerFragment.newInstance()
            }
    }

    private fun initAdapter() {
        view.let {
            val itemAnimator = it?.findViewById<RecyclerView>(R.id.rvData)?.itemAnimator
            if (itemAnimator is SimpleItemAnimator) {
                // Turns off change animations and zeroes the durations, so replacing or scrolling
                // items happens without animated transitions.
                itemAnimator.supportsChangeAnimations = false
                itemAnimator.changeDuration = 0
                itemAnimator.moveDuration = 0
                itemAnimator.addDuration = 0
            }
        }

        view?.findViewById<RecyclerView>(R.id.rvData)?.apply {
            this.layoutManager = LinearLayoutManagerWithSmoothScroller(activity, RecyclerView.HORIZONTAL, false)
        }
        // The adapter keeps a reference to carouselImagesList, so clearing and refilling that list
        // in the observer changes what it shows.
        imageCarouselAdapter =
            ImageCarouselAdapter(
                context,
                pageHeight,
                carouselImagesList,
                arguments?.getInt("placeholder"),
                object : OnRecyclerItemClickListener {
                    override fun onItemClick(position: Int) {
                        // Guards against stale positions, for example a click on index 3 after the
                        // list shrank to 2 items.
                        if (position >= 0 && position < carouselImagesList.size) {
                            // Open the full-screen viewer unless it is already showing
                            if (fullCarouselImageFragment?.dialog == null || fullCarouselImageFragment?.dialog?.isShowing == false) {
                                fullCarouselImageFragment?.setSelectedImageIndex(position)
                                // Also stores the index in the viewer's arguments, next to the
                                // direct setter, in case the viewer reads it from there.
                                fullCarouselImageFragment?.arguments?.putInt("SELECTED_POSITION", position)
                                fullCarouselImageFragment?.show(
                                    childFragmentManager,
                                    "FullCarouselImageViewPagerFragment",
                                )
                            }
                        }
                    }
                },
            )
        view?.findViewById<RecyclerView>(R.id.rvData)?.adapter = imageCarouselAdapter
        // Must run after the adapter is attached, since the snap helper is bound to the same
        // RecyclerView.
        addPagerListener()
    }

    private fun addPagerListener() {
        val listenable = RVPagerSnapHelperListenable()
        listenable.attachToRecyclerView(
            requireView().findViewById(R.id.rvData),
            object : RVPagerStateListener {
                override fun onPageSelected(index: Int) {
                    // Brought to the front on each page change so the dots stay drawn above the
                    // images.
                    requireView().findViewById<DotView>(R.id.pagerIndicatorDot).bringToFront()
                    requireView().findViewById<DotView>(R.id.pagerIndicatorDot)
                        .onPageChange(index)
                }
            },
        )
    }

    private fun observeOnCarouselImages() {
        carouselViewModel?.mutableCarouselImage?.observe(
            viewLifecycleOwner,
            Observer {
                // Replaces the contents only when membership or size differ. For example, [a, b]
                // followed by [b, a] passes containsAll and has equal size, so the displayed order
                // stays [a, b].
                if (!carouselImagesList.containsAll(it) || carouselImagesList.size != it.size) {
                    carouselImagesList.clear()
                    carouselImagesList.addAll(it)
                    // Setting the same adapter again makes the RecyclerView rebind every item from
                    // the refilled list.
                    view?.findViewById<RecyclerView>(R.id.rvData)?.adapter = imageCarouselAdapter
                    view?.findViewById<DotView>(R.id.pagerIndicatorDot)
                        ?.setNoOfPages(carouselImagesList.size)
                    // Resets the indicator to the first dot, since a new list is shown from its
                    // start.
                    view?.findViewById<DotView>(R.id.pagerIndicatorDot)?.onPageChange(0)
                }
            },
        )
    }

    private fun observeOnSelectedCarouselImages() {
        carouselViewModel?.mutableCarouselSelectedImage?.observe(
            viewLifecycleOwner,
            Observer {
                // Ignores indices outside the current list; with an empty list every value is
                // rejected.
                if (it in 0 until carouselImagesList.size) {
                    try {
                        view?.findViewById<RecyclerView>(R.id.rvData)?.scrollToPosition(it)
                        view?.findViewById<DotView>(R.id.pagerIndicatorDot)?.onPageChange(it)
                    } catch (e: Exception) {
                        // A failure while scrolling is only logged, so the observer stays active.
                        e.printStackTrace()
                    }
                }
            },
        )
    }

    companion object {
        const val TAG = "ImageCarouselFragment"

        fun newInstance(
            pageHeight: Int,
            placeholder: Int? = null,
        ): ImageCarouselFragment {
            val fragment = ImageCarouselFragment()
            val args = Bundle()
            args.putInt("PAGE_HEIGHT", pageHeight)
            // The placeholder key is stored only when a value is given; Bundle.getInt then returns
            // 0 for a missing key.
            placeholder?.let {
                args.putInt("placeholder", it)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
