/*
 * Turns the loaded items into title and price pairs for the shared row adapter. A new search query
 * replaces the old one and reloads the tab.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.community.marketplace.MarketPlaceItem
import com.garlero.riseliving.ui.common.community.CommunityListFragment
import com.garlero.riseliving.ui.common.community.CommunityRowAdapter
import com.garlero.riseliving.ui.util.MathUtil

/** The marketplace tab: the items residents offer, with their price. */
class MarketPlaceListFragment : CommunityListFragment<MarketPlaceItem>() {

    /**
     * Handed to the adapter by reference and rebuilt from items after each load, so row i always
     * matches items[i].
     */
    private val rows = arrayListOf<Pair<String?, String?>>()

    companion object {
        fun newInstance() = MarketPlaceListFragment()
    }

    override fun loadCall() = App.serverResidentAPI.getMarketPlaceList(searchQuery)

    /**
     * The tapped position indexes items directly. This is correct only because rows follows the
     * same order as items.
     */
    override fun createAdapter() = CommunityRowAdapter(rows) { openDetail("Marketplace", items[it].id) }

    override fun onItemsLoaded() {
        rows.clear()
        items.forEach { item -> rows.add(item.title to item.price?.let { "$" + MathUtil.roundAndShowDouble(it, 2) }) }
        // Called after rows is rebuilt, so anything the base class does after a load sees the new
        // rows.
        super.onItemsLoaded()
    }

    /** The first commit has no marketplace filter screen. */
    fun showMarketPlaceFilter() {}

    fun searchMarketPlace(query: String) {
        searchQuery = query
        loadItems()
    }
}
