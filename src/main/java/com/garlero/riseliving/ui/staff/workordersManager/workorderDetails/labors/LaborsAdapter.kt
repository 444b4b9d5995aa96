/*
 * RecyclerView adapter that shows a RealmList of Labor entries, inflating one ItemLaborBinding per
 * row and handing each item to that binding's laborItem variable.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.ItemLaborBinding
import com.garlero.riseliving.models.common.workorders.Labor

import io.realm.RealmList

class LaborsAdapter(
    val context: Context?,
    val data: RealmList<Labor>,
    private val clickListener: (View, Int) -> Boolean
) : RecyclerView.Adapter<LaborsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemLaborBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * A null entry is not bound, but the long-click listener is still set. The listener passes the
     * row view and its position to clickListener, whose Boolean result tells whether the long
     * click was consumed.
     */
    override fun onBindViewHolder(holder: LaborsAdapter.ViewHolder, position: Int) {
        data[position]?.let { holder.bind(it) }
        holder.itemView.setOnLongClickListener {
            clickListener.invoke(holder.itemView, position)
        }
    }

    class ViewHolder(val binding: ItemLaborBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Labor) {
            binding.laborItem = item
            // Applies the binding at once, so the row shows the new item before it is laid out
            // rather than on the next frame.
            binding.executePendingBindings()
        }
    }
}
