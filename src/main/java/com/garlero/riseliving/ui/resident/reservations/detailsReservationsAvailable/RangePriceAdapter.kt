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
        fun bind(item: RangePriceResponse?, position: Int) {
            if (position!=0) {
                itemRangePriceLayoutBinding.apply {
                    tvTitle.typeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
                    tvTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
                    tvPrice.typeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
                    tvPrice.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
                    tvTitle.text = "${item?.fromHour} - ${item?.toHour}"
                    item?.price?.let {
                        if (it != 0.0){
                            tvPrice.text = "$${MathUtil.roundAndShowDouble(it, places = 2)}"
                        } else {
                            tvPrice.text = root.context.resources.getString(R.string.reservation_text_free)
                        }
                    }
                }
            }
        }
    }
}
