/*
 * Binds FilterDateItem chips into rows. The adapter only reads the items: what a chip being chosen
 * means, and the changes to the list after a tap, are left to onClick's owner, who must notify the
 * adapter.
 */
package com.garlero.riseliving.ui.resident.events.filterDate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R

/**
 * The filter chips of a list ([type], e.g. "WORK_ORDER"): each shows its title (and subtitle when it has one), the
 * chosen ones highlighted; a tap hands the chip's position to [onClick].
 */
class FilterDateAdapter(
    private val items: ArrayList<FilterDateItem>,
    private val context: Context,
    private val type: String,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<FilterDateAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_date, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.tvTitle.text = item.title
        holder.tvSubtitle.text = item.subtitle
        // An empty subtitle removes its line entirely, not just its text.
        holder.tvSubtitle.visibility = if (item.subtitle.isEmpty()) View.GONE else View.VISIBLE
        // Sets the view's selected state, and the title's color follows the same flag.
        holder.itemView.isSelected = item.isSelected
        holder.tvTitle.setTextColor(
            ContextCompat.getColor(context, if (item.isSelected) R.color.activeTabTextColor else R.color.inactiveTabTextColor)
        )
        // The position is read at tap time, so it follows moves made after binding. It is
        // RecyclerView.NO_POSITION (-1) if the item is gone.
        holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvSubtitle: TextView = view.findViewById(R.id.tvSubtitle)
    }
}
