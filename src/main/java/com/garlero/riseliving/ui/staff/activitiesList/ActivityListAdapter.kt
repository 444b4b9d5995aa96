/*
 * Shows staff activity items in a list of item_activity rows. Each ViewHolder looks up its views
 * once, and onBindViewHolder fills them with the author, avatar, title, date, description, unread
 * count and status of the item at that position. Taps on the row or on its description go to the
 * optional listener with the holder's adapter position.
 */
package com.garlero.riseliving.ui.staff.activitiesList

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.invisible
import com.garlero.riseliving.textColor
import com.garlero.riseliving.visible
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.staff.activity.ActivityItem
import com.garlero.riseliving.utils.CircularImageView
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.ExpandCollapseTextView
import com.garlero.riseliving.utils.views.NonScrollingTextView

class ActivityListAdapter(
    val context: Context,
    val data: List<ActivityItem>,
    val itemClickListener: OnItemClickListener?
) :
    RecyclerView.Adapter<ActivityListAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val objectAt = data[position]
        holder.tvUserName?.text = objectAt.createdBy?.userDisplayName.toString()
        holder.ivAvatar?.apply {
            ViewUtil.loadAvatarImage(
                objectAt.createdBy?.profileImg,
                objectAt.createdBy?.symbolName.toString(),
                this,
                this@ActivityListAdapter.context,
                holder.progressBarAvatar
            )
        }
        holder.tvTitle?.text = objectAt.title
        val created = objectAt.created
        holder.tvDate?.text = TimeUtil.getDateFromLists(created)
        holder.tvDescription?.apply {
            // Empty content hides the description, and visible() is called again otherwise because
            // a recycled row may have been hidden by an earlier item.
            if (objectAt.content.isNotEmpty()) {
                visible()
                (this as ExpandCollapseTextView).displayExpandableText(objectAt.content)
            } else {
                gone()
            }
        }
        // The description gets the same click handling as the row, so a tap on either one reports
        // the same position; adapterPosition is read at tap time, not at bind time.
        holder.tvDescription?.setOnClickListener {
            itemClickListener?.onClick(holder.adapterPosition)
        }
        holder.itemView.setOnClickListener {
            itemClickListener?.onClick(holder.adapterPosition)
        }
        holder.tvAmount?.apply {
            val countUnreadNotifications = objectAt.countUnreadNotifications
            // A count of zero or less uses invisible rather than gone, so the badge keeps its
            // space; a count of 3 shows "3".
            if (countUnreadNotifications > 0) {
                text = countUnreadNotifications.toString()
                visible()
            } else {
                invisible()
            }
        }

        holder.tvStatus?.apply {
            // Type 1 gives the normal label in green and type 2 the incident label in red; any
            // other value leaves whatever text and colour the recycled row already had.
            when (objectAt.type) {
                1 -> {
                    text = this@ActivityListAdapter.context.resources.getString(R.string.common_normal)
                    textColor(android.R.color.holo_green_dark)
                }

                2 -> {
                    text = this@ActivityListAdapter.context.resources.getString(R.string.activity_incident)
                    textColor(android.R.color.holo_red_dark)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_activity, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Each view is found once per holder; as? gives null when a view is missing or of another
     * class, and onBindViewHolder's ?. calls then skip it.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvUserName = itemView.findViewById<View>(R.id.tvUserName) as? TextView
        val tvDate = itemView.findViewById<View>(R.id.tvDate) as? TextView
        val tvDescription = itemView.findViewById<View>(R.id.tvDescription) as? NonScrollingTextView
        val tvStatus = itemView.findViewById<View>(R.id.tvStatus) as? TextView
        val ivAvatar: CircularImageView? = itemView.findViewById<View>(R.id.ivAvatar) as? CircularImageView
        val tvAmount: TextView? = itemView.findViewById<View>(R.id.tvAmount) as? TextView
        val tvTitle: TextView? = itemView.findViewById<View>(R.id.tvTitle) as? TextView
        val progressBarAvatar = itemView.findViewById<View>(R.id.progressBarAvatar) as? ProgressBar
    }
}
