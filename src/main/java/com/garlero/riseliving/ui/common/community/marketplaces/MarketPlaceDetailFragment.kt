/*
 * Fills the shared detail screen from an item that the base class loads by id. Price and seller go
 * into the subtitle line. When the item has pictures, they reach a carousel fragment through an
 * activity-scoped view model.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.community.marketplace.MarketPlaceItem
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage
import com.garlero.riseliving.ui.common.carousel.view.ImageCarouselFragment
import com.garlero.riseliving.ui.common.carousel.viewModel.CarouselViewModel
import com.garlero.riseliving.ui.common.community.CommunityDetailFragment
import com.garlero.riseliving.ui.util.MathUtil

/** A marketplace item: its pictures in a carousel, its title, price and seller, its description. */
class MarketPlaceDetailFragment : CommunityDetailFragment<MarketPlaceItem>() {

    companion object {
        fun newInstance(args: Bundle) = MarketPlaceDetailFragment().apply { arguments = args }
    }

    override fun loadCall(id: String?) = App.serverResidentAPI.getMarketPlaceDetail(id)

    override fun showItem(item: MarketPlaceItem) {
        // A null price gives null, which drops it from the subtitle. Otherwise the text is "$"
        // followed by MathUtil's two-place rounding.
        val price = item.price?.let { "$" + MathUtil.roundAndShowDouble(it, 2) }
        // With no price, the subtitle is just the seller's name. With neither a price nor a
        // seller, it is an empty string.
        showLines(item.title, listOfNotNull(price, item.seller?.userDisplayName).joinToString(" · "), item.description)
        val images = item.images.orEmpty().map { CarouselImage(it) }
        // With no pictures, no carousel is added.
        if (images.isNotEmpty()) {
            // The images are set on the activity's view model before the carousel is added, so the
            // carousel can read them from there.
            ViewModelProvider(requireActivity())[CarouselViewModel::class.java].mutableCarouselImage.value = images
            childFragmentManager.beginTransaction()
                .replace(R.id.flCarousel, ImageCarouselFragment.newInstance(resources.getDimensionPixelSize(R.dimen.dimen_300dp)))
                .commit()
        }
    }
}
