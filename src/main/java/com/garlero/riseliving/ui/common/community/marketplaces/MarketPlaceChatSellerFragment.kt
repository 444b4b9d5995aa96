package com.garlero.riseliving.ui.common.community.marketplaces

import android.os.Bundle
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.community.marketplace.MarketPlaceItem
import com.garlero.riseliving.ui.common.community.CommunityDetailFragment

/** The conversation with the seller of a marketplace item (opened from a comment's push): the item and its seller. */
class MarketPlaceChatSellerFragment : CommunityDetailFragment<MarketPlaceItem>() {

    companion object {
        fun newInstance(args: Bundle) = MarketPlaceChatSellerFragment().apply { arguments = args }
    }

    override fun loadCall(id: String?) = App.serverResidentAPI.getMarketPlaceDetail(id)

    override fun showItem(item: MarketPlaceItem) {
        showLines(item.seller?.userDisplayName, item.title, null)
    }
}
