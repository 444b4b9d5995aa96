/*
 * Binds each door to a row titled with the door's name, or with its device id when the name is
 * null. Each bind resets the slider to zero and enabled and gives it a fresh listener, because
 * RecyclerView reuses holders for other positions. When a slide completes, the listener hands the
 * door at the reported position to BluBoxDoorSlideListener and animates the slider back to zero.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.doorAccess.ui.SlideButton
import com.garlero.riseliving.ui.resident.automation.blubox.interfaces.BluBoxDoorSlideListener
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation
import com.garlero.riseliving.ui.util.data.DataManager

/* The BluB0X doors in range: a row per door with a slider; sliding it to the end opens that door */
class BluboxDoorListAdapter(
    private val context: Context,
    private val dataManager: DataManager?,
    private val bluBoxDoorsList: ArrayList<BluBoxDeviceInformation>,
    private val bluBoxDoorSlideListener: BluBoxDoorSlideListener
) : RecyclerView.Adapter<BluboxDoorListAdapter.DoorViewHolder>() {

    /**
     * Looks up the row's views once per holder, so binding only sets their values.
     */
    class DoorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMainTitle: TextView = itemView.findViewById(R.id.tvMainTitle)
        val sliderButton: SlideButton = itemView.findViewById(R.id.sliderButton)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
        val divider: View = itemView.findViewById(R.id.divider)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DoorViewHolder(LayoutInflater.from(context).inflate(R.layout.door_access_item, parent, false))

    override fun getItemCount() = bluBoxDoorsList.size

    override fun onBindViewHolder(holder: DoorViewHolder, position: Int) {
        holder.tvMainTitle.text = bluBoxDoorsList[position].name ?: bluBoxDoorsList[position].deviceId
        holder.sliderButton.attachProgressBar(holder.progressBar)
        holder.sliderButton.attachDivider(holder.divider)
        // The slider keeps its adapter position and hands it back to handleSlide, which uses it to
        // index the list.
        holder.sliderButton.setSlidePosition(position)
        holder.sliderButton.progress = 0
        holder.sliderButton.isEnabled = true
        holder.sliderButton.setSlideButtonListener(object : SlideButton.SlideButtonListener {
            override fun handleSlide(position: Int) {
                // A position outside the list reports no door, but the slider is still re-enabled
                // and reset below.
                if (position in bluBoxDoorsList.indices) {
                    bluBoxDoorSlideListener.onDoorSlide(bluBoxDoorsList[position])
                }
                holder.sliderButton.isEnabled = true
                holder.sliderButton.setProgressAnimate(0)
            }
        })
    }
}
