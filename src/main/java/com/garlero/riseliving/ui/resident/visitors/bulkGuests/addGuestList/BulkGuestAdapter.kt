/*
 * Shows bulk-guest entries in a RecyclerView, one row per AddBulkGuestData, with name, phone and
 * email text. A phone or email that is null or empty shows the "not entered" string instead. Edit
 * and delete actions sit behind a SwipeRevealLayout, and taps are passed to the registered
 * Listener as adapter positions only while that layout is open. The data list is read on every
 * bind, so a caller that replaces it must also notify the adapter.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestData
import com.garlero.riseliving.utils.SwipeRevealLayout

class BulkGuestAdapter(var data: List<AddBulkGuestData>, val context: Context)
    : RecyclerView.Adapter<BulkGuestAdapter.ViewHolder>() {

    /**
     * Optional. With no listener set, an edit tap only closes the open row and a delete tap does
     * nothing.
     */
    var mListener: Listener? = null

    fun setListener(listener: Listener) {
        mListener = listener
    }

    interface Listener {
        fun onClickEdit(position: Int)
        fun onClickDelete(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_bulk_guest, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Every view is looked up as nullable, so each use below is guarded with ?. and a layout
     * missing an id just leaves that part unset.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvFirstName: TextView? = itemView.findViewById(R.id.tvFirstName)
        val tvLastName: TextView? = itemView.findViewById(R.id.tvLastName)
        val tvNumber: TextView? = itemView.findViewById(R.id.tvNumber)
        val tvEmail: TextView? = itemView.findViewById(R.id.tvEmail)
        val layout: CardView? = itemView.findViewById(R.id.layout)
        val tvEdit: TextView? = itemView.findViewById(R.id.tvEditFirstName)
        val tvDelete: TextView? = itemView.findViewById(R.id.tvDelete)
        val phoneNumberLabel: TextView? = itemView.findViewById(R.id.phoneNumberLabel)
        val swipeLayout: SwipeRevealLayout? = itemView.findViewById(R.id.swipeLayout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // This local shadows the adapter's data property, so inside this method data means the
        // single row's entry.
        val data = data[position]

        holder.tvFirstName?.text = data.firstname
        holder.tvLastName?.text = data.lastname

        if (!data.phoneNo.isNullOrEmpty()) {
            holder.tvNumber?.text = data.phoneNo
        } else {
            holder.tvNumber?.text = context.resources.getString(R.string.visitor_not_entered)
        }

        if (!data.email.isNullOrEmpty()) {
            holder.tvEmail?.text = data.email
        } else {
            holder.tvEmail?.text = context.resources.getString(R.string.visitor_not_entered)
        }

        // A recycled holder may still be swiped open from its last row, so each bind starts the
        // row closed.
        holder.swipeLayout?.close(true)
        holder.tvEdit?.setOnClickListener {
            // Edit reacts only when the row is swiped open. It closes the row first, then reports
            // the position captured at bind time.
            if (holder.swipeLayout != null && holder.swipeLayout.isOpened) {
                holder.swipeLayout.close(true)
                mListener?.onClickEdit(position)
            }
        }

        holder.tvDelete?.setOnClickListener {
            // Unlike edit, delete leaves the row open and only reports the bind-time position.
            if (holder.swipeLayout != null && holder.swipeLayout.isOpened) {
                mListener?.onClickDelete(position)
            }
        }

        holder.phoneNumberLabel?.let {
            it.text = String.format(context.resources.getString(
                R.string.common_resident_phone_number), context.resources.getString(R.string.visitor))
        }
    }
}
