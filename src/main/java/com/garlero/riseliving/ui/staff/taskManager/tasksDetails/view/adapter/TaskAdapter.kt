/*
 * Binds the fragment's own task list, so rows follow whatever the fragment adds or removes once it
 * notifies. Each row shows either a spinner, for the loader entry, or the title with a status
 * label taken from the status code. Clicks on a loader row are ignored.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.setVisible

/** Rows of tasks: title and status (the loader row while the next page loads); a tap gives the task and its row. */
class TaskAdapter(
    private val context: Context,
    private val list: ArrayList<ResultTasks>,
    private val onClick: (ResultTasks, Int) -> Unit
) : RecyclerView.Adapter<TaskAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
        val pbLoading: ProgressBar = itemView.findViewById(R.id.pbLoading)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.item_task))

    override fun getItemCount() = list.size

    /**
     * Visibility is set on every bind because holders are recycled between loader rows and task
     * rows.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val task = list[position]
        holder.pbLoading.setVisible(task.showLoading)
        holder.tvTitle.setVisible(!task.showLoading)
        holder.tvStatus.setVisible(!task.showLoading)
        holder.tvTitle.text = task.title
        // Status codes 1 to 3 map to labels; any other code, including null, leaves the status
        // blank.
        holder.tvStatus.text = when (task.taskStatus) {
            1 -> context.getString(R.string.common_in_progress)
            2 -> context.getString(R.string.common_completed)
            3 -> context.getString(R.string.common_closed)
            else -> ""
        }
        holder.itemView.setOnClickListener {
            // adapterPosition may be RecyclerView.NO_POSITION (-1) when the row is tapped while it
            // is being removed.
            if (!task.showLoading) onClick(task, holder.adapterPosition)
        }
    }
}
