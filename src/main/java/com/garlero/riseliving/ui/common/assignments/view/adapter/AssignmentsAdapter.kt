/*
 * Binds a list that mixes real assignments with placeholder items whose showLoading is set. The
 * placeholders get view type 2 and the loader layout, and everything else gets type 1 and the
 * assignment layout. The adapter reads the list it was given directly, so outside changes appear
 * after a notify call.
 */
package com.garlero.riseliving.ui.common.assignments.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.assignments.model.Assignments
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener

/** The assignments of the list (name, category, service number, open or closed) and the "loading more" row. */
class AssignmentsAdapter(
    private val context: Context,
    private val data: ArrayList<Assignments>,
    private val clickListener: OnRecyclerItemClickListener,
) : RecyclerView.Adapter<AssignmentsAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView? = view.findViewById(R.id.tvAssignmentName)
        val tvCategory: TextView? = view.findViewById(R.id.tvAssignmentCategory)
        val tvStatus: TextView? = view.findViewById(R.id.tvAssignmentStatus)
    }

    override fun getItemViewType(position: Int): Int = if (data[position].showLoading) 2 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(context).inflate(if (viewType == 2) R.layout.item_list_loader else R.layout.item_assignment, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        // The loader layout has none of these TextViews, which is why they are nullable; loader
        // rows are left unbound.
        if (item.showLoading) return
        // Service number "12" with name "Pump" shows "#12 Pump". A null number shows only the
        // name, and both null show "".
        holder.tvName?.text = listOfNotNull(item.serviceNumber?.let { "#$it" }, item.name).joinToString(" ")
        holder.tvCategory?.text = item.assignmentCategory
        // Only an explicit false shows closed; true or null shows open.
        holder.tvStatus?.setText(if (item.status == false) R.string.common_closed else R.string.common_open)
        // The position is read when the row is tapped, so rows inserted earlier are counted. A
        // removed row gives RecyclerView.NO_POSITION (-1).
        holder.itemView.setOnClickListener { clickListener.onItemClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = data.size
}
