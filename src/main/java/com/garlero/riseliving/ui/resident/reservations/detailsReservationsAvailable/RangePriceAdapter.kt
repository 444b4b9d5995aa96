/*
 * Lists price ranges in a RecyclerView with a header row at the top. The constructor inserts an
 * empty RangePriceResponse at index 0 of the list it is given, so position 0 is the header and
 * each later position is one range. Each ViewHolder records the header's text, font and colours as
 * they were inflated. bind then either applies range styling and values or restores those recorded
 * values, so a recycled holder never keeps the other row type's look.
 */
package com.garlero.riseliving.ui.resident.reservations.detailsReservationsAvailable

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemRangePriceLayoutBinding
import com.garlero.riseliving.models.resident.reservations.RangePriceResponse
import com.garlero.riseliving.ui.util.MathUtil

class RangePriceAdapter(val data: ArrayList<RangePriceResponse>) :
    RecyclerView.Adapter<RangePriceAdapter.ViewHolder>() {
    init {
        // The caller's own ArrayList is changed in place, so the caller also sees the extra first
        // element and a size one larger.
        data.add(0,RangePriceResponse())
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemRangePriceLayoutBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(private val itemRangePriceLayoutBinding: ItemRangePriceLayoutBinding) :
        RecyclerView.ViewHolder(itemRangePriceLayoutBinding.root) {
        val context: Context = itemRangePriceLayoutBinding.root.context
        /**
         * Captured at construction, before any bind, so these hold the layout's own header text
         * and style for position 0 to restore.
         */
        private val headerTitleText = itemRangePriceLayoutBinding.tvTitle.text
        private val headerTitleTypeface = itemRangePriceLayoutBinding.tvTitle.typeface
        private val headerTitleColors = itemRangePriceLayoutBinding.tvTitle.textColors
        private val headerPriceText = itemRangePriceLayoutBinding.tvPrice.text
        private val headerPriceTypeface = itemRangePriceLayoutBinding.tvPrice.typeface
        private val headerPriceColors = itemRangePriceLayoutBinding.tvPrice.textColors
        fun bind(item: RangePriceResponse?, position: Int) {
            // Holders are reused across positions, so each branch sets text, font and colour
            // together rather than only what differs.
            if (position!=0) {
                itemRangePriceLayoutBinding.apply {
                    tvTitle.typeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
                    tvTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
                    tvPrice.typeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
                    tvPrice.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
                    // For example, fromHour 9 and toHour 11 give "9 - 11".
                    tvTitle.text = "${item?.fromHour} - ${item?.toHour}"
                    // A null price leaves tvPrice with whatever text the holder last showed. A
                    // price of 0.0 shows the free label instead of a dollar amount.
                    item?.price?.let {
                        if (it != 0.0){
                            tvPrice.text = "$${MathUtil.roundAndShowDouble(it, places = 2)}"
                        } else {
                            tvPrice.text = root.context.resources.getString(R.string.reservation_text_free)
                        }
                    }
                }
            } else {
                itemRangePriceLayoutBinding.apply {
                    tvTitle.text = headerTitleText
                    tvTitle.typeface = headerTitleTypeface
                    tvTitle.setTextColor(headerTitleColors)
                    tvPrice.text = headerPriceText
                    tvPrice.typeface = headerPriceTypeface
                    tvPrice.setTextColor(headerPriceColors)
                }
            }
        }
    }
}
