/*
 * Binds each SchlageDevice to a row that shows its name, or its id when the name is null, with a
 * progress bar that starts hidden. A tap shows the bar and passes the row's position to the
 * listener. The bar stays visible until the row is bound again or clearData hides it.
 */
package com.garlero.riseliving.ui.resident.automation.schlage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.visible

/* Rows of Schlage locks: a tap shows the unlock in progress and tells the listener the row's position */
class SchlageDoorAdapter(
    private val context: Context,
    private val isStaff: Boolean,
    private val schlageViewModel: SchlageViewModel?,
    private val dataManager: DataManager?,
    private val deviceList: ArrayList<SchlageDevice>,
    private val fragmentManager: FragmentManager,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<SchlageDoorAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDoorName: TextView = itemView.findViewById(R.id.tvDoorName)
        val pbUnlock: ProgressBar = itemView.findViewById(R.id.pbUnlock)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_schlage_door, parent, false))

    override fun getItemCount() = deviceList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvDoorName.text = deviceList[position].name ?: deviceList[position].id
        // Hidden on every bind so that a recycled row does not keep another lock's progress.
        holder.pbUnlock.gone()
        holder.itemView.setOnClickListener {
            holder.pbUnlock.visible()
            // The position is read at tap time, so it matches the current list even after the list
            // changes.
            onItemClickListener.onClick(holder.bindingAdapterPosition)
        }
    }

    /**
     * Hides one row's progress without rebinding it; the caller has to supply that row's holder.
     */
    fun clearData(viewHolder: ViewHolder) {
        viewHolder.pbUnlock.gone()
    }
}
