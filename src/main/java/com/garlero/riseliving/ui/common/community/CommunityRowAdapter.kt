/*
 * Binds rows from a list of nullable title and subtitle pairs, each row inflated from one layout.
 * The adapter keeps the caller's list by reference. Whoever owns that list fills or clears it and
 * then tells the adapter that it changed.
 */
package com.garlero.riseliving.ui.common.community

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R

/** Rows of a title and a subtitle (marketplace items, events); a tapped row goes to [onClick] with its position. */
class CommunityRowAdapter(val rows: ArrayList<Pair<String?, String?>>, private val onClick: ((Int) -> Unit)? = null) :
    RecyclerView.Adapter<CommunityRowAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_community_row, parent, false))

    override fun getItemCount(): Int = rows.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null title or subtitle shows as empty text.
        holder.tvTitle.text = rows[position].first
        holder.tvSubtitle.text = rows[position].second
        // The position is read when the row is tapped, not when it is bound. A row that has
        // shifted since binding therefore reports where it sits now. With no onClick, the row gets
        // no listener.
        onClick?.let { click -> holder.itemView.setOnClickListener { click(holder.bindingAdapterPosition) } }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvSubtitle: TextView = view.findViewById(R.id.tvSubtitle)
    }
}
