/*
 * Shows one row per UserContact, with only the display name. The list belongs to the caller, who
 * must notify the adapter after changing it.
 */
package com.garlero.riseliving.ui.resident.community.unitresident.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.UserContact

class UnitResidentAdapter(val context: Context, val data: ArrayList<UserContact>) :
    RecyclerView.Adapter<UnitResidentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_unit_resident, parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A contact without a name shows an empty row.
        holder.tvName.text = data[position].userDisplayName
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvName)
    }
}
