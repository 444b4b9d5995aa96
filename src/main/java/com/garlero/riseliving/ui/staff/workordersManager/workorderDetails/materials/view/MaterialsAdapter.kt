/*
 * Shows each Material of a RealmList as an ItemMaterialBinding row and passes long presses on a
 * row to a callback supplied by the caller. The adapter reads the list it was given directly, so
 * whoever owns that list must call a notify method after changing it.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemMaterialBinding
import com.garlero.riseliving.models.common.workorders.Material
import io.realm.RealmList

class MaterialsAdapter(
    val context: Context,
    val data: RealmList<Material>,
    private val clickListener: (view: View, position: Int) -> Boolean
) : RecyclerView.Adapter<MaterialsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemMaterialBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // If the element at this index is null, bind is skipped and the holder keeps whatever it
        // showed last.
        data[position]?.let {
            holder.bind(it)
        }
        holder.itemView.setOnLongClickListener {
            // The position is read when the long press happens, not when the row was bound, so it
            // reflects later inserts or removals. The callback's Boolean result tells the view
            // whether the long click was consumed.
            clickListener(holder.itemView, holder.absoluteAdapterPosition)
        }
    }

    class ViewHolder(val binding: ItemMaterialBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: Material) {
            binding.apply {
                materialItem = item
                // Applies the bound values right away instead of on the next binding pass.
                executePendingBindings()
            }
        }
    }
}
