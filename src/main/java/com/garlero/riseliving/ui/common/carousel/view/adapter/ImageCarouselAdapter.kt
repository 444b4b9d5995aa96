/*
 * Binds CarouselImage items to ImageView pages for a RecyclerView or ViewPager2. Each URL is
 * loaded through ImageLoader at a bounded size, and taps are reported by adapter position.
 */
package com.garlero.riseliving.ui.common.carousel.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.util.ImageLoader

/** The carousel's pages, one picture each (the placeholder until it has loaded), the height given unless 0. */
class ImageCarouselAdapter(
    private val context: Context?,
    private val pageHeight: Int,
    private val images: ArrayList<CarouselImage>,
    private val placeholder: Int?,
    private val listener: OnRecyclerItemClickListener,
) : RecyclerView.Adapter<ImageCarouselAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context ?: parent.context).inflate(R.layout.item_carousel_image, parent, false)
        // Only a positive height overrides the one from item_carousel_image.
        if (pageHeight > 0) view.layoutParams.height = pageHeight
        return ViewHolder(view as ImageView)
    }

    override fun getItemCount(): Int = images.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A recycled view is cleared first so it never shows the previous page's picture. A null
        // or 0 placeholder leaves it blank until the load ends.
        holder.image.setImageDrawable(null)
        placeholder?.takeIf { it != 0 }?.let { holder.image.setImageResource(it) }
        // Asks for 1000 wide and the page height tall, or 1000 tall when no height was given. A
        // null URL leaves the placeholder showing.
        images[position].url?.let { ImageLoader.loadResizedImage(holder.image, it, 1000, if (pageHeight > 0) pageHeight else 1000) }
        // The position is read when the tap happens, not taken from the bound position, so it
        // stays right if items move.
        holder.image.setOnClickListener { listener.onItemClick(holder.bindingAdapterPosition) }
    }

    class ViewHolder(val image: ImageView) : RecyclerView.ViewHolder(image)
}
