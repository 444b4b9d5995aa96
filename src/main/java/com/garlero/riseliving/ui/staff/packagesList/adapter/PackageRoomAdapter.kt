/*
 * Binds a list of package rooms to rows that hold the room name and a check icon, whose visibility
 * follows each room's isSelectedRoom flag. The adapter holds the list that was passed in, not a
 * copy, so flags its owner changes show once the adapter is told to redraw.
 */
package com.garlero.riseliving.ui.staff.packagesList.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.property.PackageRoom
import com.garlero.riseliving.setVisible

/**
 * Rows of the package rooms, the selected one checked.
 */
class PackageRoomAdapter(val context: Context?, val data: ArrayList<PackageRoom>) :
    RecyclerView.Adapter<PackageRoomAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_package_room, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvRoomName.text = data[position].name
        holder.ivSelected.setVisible(data[position].isSelectedRoom)
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per row view and reused when that row is bound to another room.
         */
        val tvRoomName: TextView = itemView.findViewById(R.id.tvRoomName)
        val ivSelected: ImageView = itemView.findViewById(R.id.ivSelected)
    }
}
