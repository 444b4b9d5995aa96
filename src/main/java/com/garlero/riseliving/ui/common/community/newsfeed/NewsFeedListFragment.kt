/*
 * Lists news posts with a data-binding row layout. Each row receives the fragment's dataManager
 * and dbHelper, which the binding adapters read when deciding what to show. A tap opens the post's
 * detail, and a search sets the base class's query and reloads.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.databinding.ItemNewsfeedBinding
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.ui.common.community.CommunityListFragment

/** The news feed tab: the posts with the committed news feed item binding. */
class NewsFeedListFragment : CommunityListFragment<NewsFeedItem>() {

    companion object {
        /**
         * The three values are stored under keys spelled exactly like the parameter names.
         */
        fun newInstance(newsFeedType: Int, isFromCommunity: Boolean, isDisplayInCommunity: Boolean) = NewsFeedListFragment().apply {
            arguments = Bundle().apply {
                putInt("newsFeedType", newsFeedType)
                putBoolean("isFromCommunity", isFromCommunity)
                putBoolean("isDisplayInCommunity", isDisplayInCommunity)
            }
        }
    }

    override fun loadCall() = App.serverResidentAPI.getNewsFeedList(searchQuery)

    class ViewHolder(val binding: ItemNewsfeedBinding) : RecyclerView.ViewHolder(binding.root)

    override fun createAdapter() = object : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(ItemNewsfeedBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        // Counts the base class's items directly, so the count follows each load once the adapter
        // is notified.
        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.binding.apply {
                dataManager = this@NewsFeedListFragment.dataManager
                dbHelper = this@NewsFeedListFragment.dbHelper
                newsFeedItem = items[position]
                // Applies the bindings now instead of on the next frame, so a recycled row does
                // not briefly show the previous post.
                executePendingBindings()
            }
            // The position is read at tap time, so a row that moved since binding still opens its
            // own post.
            holder.itemView.setOnClickListener { openDetail("News", items[holder.bindingAdapterPosition].id) }
        }
    }

    /** The first commit has no news feed filter screen. */
    fun showNewsFeedFilter() {}

    fun searchNewsFeed(query: String) {
        searchQuery = query
        loadItems()
    }
}
