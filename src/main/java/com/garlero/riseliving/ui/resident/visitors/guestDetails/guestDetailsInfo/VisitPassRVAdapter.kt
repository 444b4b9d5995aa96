/*
 * Binds each VisitInfo to a row of three texts: the pass type, which fetchPassType fills in from
 * the row's context, a date block and an hour range. The list is fixed at construction and nothing
 * here changes it.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.VisitInfo
import com.garlero.riseliving.models.common.fetchPassType

/**
 * The visits of a guest's pass, read only: pass type, dates (or week days / day of the month) and hours.
 */
class VisitPassRVAdapter(private val visitList: List<VisitInfo>) : RecyclerView.Adapter<VisitPassRVAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPassType: TextView = itemView.findViewById(R.id.tvPassType)
        val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.item_visit_pass, false))

    override fun getItemCount(): Int = visitList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val visit = visitList[position]
        visit.fetchPassType(holder.itemView.context)
        holder.tvPassType.text = visit.passType
        val dates = listOfNotNull(visit.startDate, visit.endDate).joinToString(" - ")
        // The second part depends on option: 2 gives the week days joined by commas, 3 gives the
        // day of the month, and any other option or a null field gives nothing.
        val days = visit.days?.joinToString(", ")?.takeIf { visit.option == 2 }
            ?: visit.dayOfMonth?.takeIf { visit.option == 3 }
        // Empty parts are dropped before joining. For example, option 2 with dates "01/05" and
        // "01/06" and days [Mon, Wed] shows "01/05 - 01/06" and then "Mon, Wed" on a new line,
        // while a visit without dates shows only the days.
        holder.tvDate.text = listOf(dates, days.orEmpty()).filter { it.isNotEmpty() }.joinToString("\n")
        // A missing start or end time leaves just the other one, without the dash.
        holder.tvTime.text = listOfNotNull(visit.startTime, visit.endTime).joinToString(" - ")
    }
}
