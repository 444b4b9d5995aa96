/*
 * Shows each OpenPath item's name in a row. A tap asks the OpenPathHelper singleton to open that
 * item's lock, using the item's type and id.
 */
package com.garlero.riseliving.ui.resident.automation.openpath

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.norvevik.mobileaccesscore.OpenpathItem

/* The OpenPath doors of the user: a tap unlocks the door */
class OpenPathDoorAdapter(private val context: Context, private val openPathItemList: ArrayList<OpenpathItem>) :
    RecyclerView.Adapter<OpenPathDoorAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDoorName: TextView = itemView.findViewById(R.id.tvDoorName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_openpath_door, parent, false))

    override fun getItemCount() = openPathItemList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The item is captured at bind time, so a tap opens the door this row showed when it was
        // last bound.
        val item = openPathItemList[position]
        holder.tvDoorName.text = item.name
        holder.itemView.setOnClickListener {
            OpenPathHelper.getInstance(context).openDoorLock(item.itemType, item.itemId)
        }
    }
}
