/*
 * Shows each Guest as a read-only RecyclerView row using the item_valid_guest layout, with name,
 * phone and email. There are no click listeners and no message field. Fields are filled the same
 * way as in the rows with delete and edit icons, including the "not entered" fallback, and every
 * bind reads the public data list.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.confirmBulk

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.resident.visitors.Guest

class ValidGuestsAdapter(
    var data: List<Guest>,
    val context: Context
) : RecyclerView.Adapter<ValidGuestsAdapter.ViewHolder>() {

    /**
     * Lookups use safe casts, so a view missing from the layout stays null and is skipped when
     * binding.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvFirstName: TextView? = itemView.findViewById<View>(R.id.tvFirstName) as? TextView
        val tvLastName: TextView? = itemView.findViewById<View>(R.id.tvLastName) as? TextView
        val tvNumber: TextView? = itemView.findViewById<View>(R.id.tvNumber) as? TextView
        val tvEmail: TextView? = itemView.findViewById<View>(com.garlero.esrt.R.id.tvEmail) as? TextView
        val phoneNumberLabel: TextView? = itemView.findViewById<View>(R.id.phoneNumberLabel) as? TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_valid_guest, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val items = data[position]
        holder.tvFirstName?.text = items.firstname
        // When lastname is null, no text is assigned to the last-name view here.
        items.lastname?.let { holder.tvLastName?.text = it }
        // A null phone and an empty phone both fall back to the "not entered" string.
        if (!items.phoneNo.isNullOrEmpty()) {
            holder.tvNumber?.text = items.phoneNo
        } else {
            holder.tvNumber?.text = context.resources.getString(R.string.visitor_not_entered)
        }
        if (!items.email.isNullOrEmpty()){
            holder.tvEmail?.text = items.email
        } else {
            holder.tvEmail?.text = context.resources.getString(R.string.visitor_not_entered)
        }
        // The label text comes from formatting the phone-number pattern with the visitor string,
        // so only the visitor word changes inside the shared pattern.
        holder.phoneNumberLabel?.text = String.format(context.resources.getString(R.string.common_resident_phone_number),
            context.resources.getString(R.string.visitor)
        )
    }
}
