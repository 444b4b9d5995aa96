/*
 * Binds VisitInfo rows that collapse and expand, showing only the controls their schedulingType
 * and option call for. Taps that need a picker, a new pass type or removal don't act here. Instead
 * they post a VisitState carrying the row's VisitInfo to the shared GuestDetailScheduleViewModel
 * for the screen to handle. Week-day checkboxes and the day-of-month spinner write straight into
 * the VisitInfo. Their listeners are cleared before each restore, so a recycled row doesn't write
 * into the visit it now shows.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.VisitInfo
import com.garlero.riseliving.models.common.fetchPassType
import com.garlero.riseliving.setVisible
import io.realm.RealmList

/**
 * The visits of a pass: each row shows its pass type and the dates, week days or day of the month and times that
 * type needs; a tap on a field asks the screen (through the view model) for its picker.
 */
class VisitInfoRVAdapter(
    private val visitList: ArrayList<VisitInfo>,
    private val viewModel: GuestDetailScheduleViewModel
) : RecyclerView.Adapter<VisitInfoRVAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvVisitLabel: TextView = itemView.findViewById(R.id.tvVisitLabel)
        val ivDelete: ImageView = itemView.findViewById(R.id.ivDelete)
        val llDetails: View = itemView.findViewById(R.id.llDetails)
        val tvPassType: TextView = itemView.findViewById(R.id.tvPassType)
        val tvSpecificDate: TextView = itemView.findViewById(R.id.tvSpecificDate)
        val llDateRange: View = itemView.findViewById(R.id.llDateRange)
        val tvStartDate: TextView = itemView.findViewById(R.id.tvStartDate)
        val tvEndDate: TextView = itemView.findViewById(R.id.tvEndDate)
        val llWeekDays: ViewGroup = itemView.findViewById(R.id.llWeekDays)
        val spDayOfMonth: Spinner = itemView.findViewById(R.id.spDayOfMonth)
        val tvStartTime: TextView = itemView.findViewById(R.id.tvStartTime)
        val tvEndTime: TextView = itemView.findViewById(R.id.tvEndTime)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(parent.inflate(R.layout.item_visit_info, false))

    override fun getItemCount(): Int = visitList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val visit = visitList[position]
        val context = holder.itemView.context
        visit.fetchPassType(context)
        // The label number is the bound position plus one, e.g. the third row shows 3.
        holder.tvVisitLabel.text = context.getString(R.string.visitor_visit_number, position + 1)
        holder.tvVisitLabel.setOnClickListener {
            // Toggles expanded, with null counted as collapsed. The row is rebound at its current
            // adapter position, not the position captured at bind.
            visit.expanded = visit.expanded != true
            notifyItemChanged(holder.adapterPosition)
        }
        // Shown only while the list holds more than one visit at bind time.
        holder.ivDelete.setVisible(visitList.size > 1)
        holder.ivDelete.setOnClickListener { viewModel.onVisitEvent(VisitState.DeleteVisit(visit)) }
        holder.llDetails.setVisible(visit.expanded == true)

        holder.tvPassType.text = visit.passType
        holder.tvPassType.setOnClickListener { viewModel.onVisitEvent(VisitState.PassType(visit)) }

        // schedulingType 4 shows the single-date field and 2 shows the date range. Any other value
        // hides both.
        holder.tvSpecificDate.setVisible(visit.schedulingType == 4)
        holder.tvSpecificDate.text = visit.specificDate
        holder.tvSpecificDate.setOnClickListener { viewModel.onVisitEvent(VisitState.SpecificDate(visit)) }

        holder.llDateRange.setVisible(visit.schedulingType == 2)
        holder.tvStartDate.text = visit.startDate
        holder.tvEndDate.text = visit.endDate
        holder.tvStartDate.setOnClickListener { viewModel.onVisitEvent(VisitState.StartDate(visit)) }
        holder.tvEndDate.setOnClickListener { viewModel.onVisitEvent(VisitState.EndDate(visit)) }

        // weekly: the days of the week the guest may come
        holder.llWeekDays.setVisible(visit.schedulingType == 2 && visit.option == 2)
        // Each child of llWeekDays is cast to CheckBox, and its index picks the day name, so the
        // layout's children must follow WEEK_DAYS order.
        for (index in 0 until holder.llWeekDays.childCount) {
            val day = holder.llWeekDays.getChildAt(index) as CheckBox
            val dayName = WEEK_DAYS[index]
            // With the listener removed, setting isChecked only restores the saved state and
            // doesn't add or remove days.
            day.setOnCheckedChangeListener(null)
            day.isChecked = visit.days?.contains(dayName) == true
            day.setOnCheckedChangeListener { _, checked ->
                val days = visit.days ?: RealmList<String>().also { visit.days = it }
                if (checked) { if (!days.contains(dayName)) days.add(dayName) } else days.remove(dayName)
            }
        }

        // monthly: the day of the month (0 is the first)
        holder.spDayOfMonth.setVisible(visit.schedulingType == 2 && visit.option == 3)
        // The 31 labels are attached once per holder and reused across binds.
        if (holder.spDayOfMonth.adapter == null) {
            holder.spDayOfMonth.adapter = ArrayAdapter(context, R.layout.simple_list_item_1_black, (1..31).map { it.toString() })
        }
        // Cleared first so that restoring the stored value doesn't fire onItemSelected for this
        // visit.
        holder.spDayOfMonth.onItemSelectedListener = null
        // A missing or non-numeric value, or one outside 0..30, leaves the spinner's current
        // selection untouched.
        visit.dayOfMonth?.toIntOrNull()?.let { if (it in 0..30) holder.spDayOfMonth.setSelection(it, false) }
        holder.spDayOfMonth.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, selected: Int, id: Long) {
                // Stores the selected position itself as a string.
                visit.dayOfMonth = selected.toString()
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // every type but "indefinitely" has the guest's hours
        holder.tvStartTime.text = visit.startTime
        holder.tvEndTime.text = visit.endTime
        // Start and end times are both sent as requests to the screen; which bound applies is
        // decided there.
        holder.tvStartTime.setOnClickListener { viewModel.onVisitEvent(VisitState.StartTime(visit)) }
        holder.tvEndTime.setOnClickListener { viewModel.onVisitEvent(VisitState.EndTime(visit)) }
    }

    companion object {
        /**
         * These are the exact strings stored in visit.days and matched when restoring the
         * checkboxes.
         */
        val WEEK_DAYS = listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")
    }
}
