package com.garlero.riseliving.ui.common.doorAccess

import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import com.garlero.riseliving.ui.common.doorAccess.ui.SlideButton
import com.garlero.riseliving.visible

/**
 * The door's slider reached its end: the door is opened through the server and the relay countdown runs
 * (one tick a second, relayPulse seconds, after relayDelay seconds); then the slider goes back.
 */
class DoorAccessAdapterOnBindViewHolderClosure2(
    private val holder: DoorAccessAdapter.DoorAccessViewHolder,
    private val adapter: DoorAccessAdapter,
    private val doorBeacon: DoorBeaconItem
) : SlideButton.SlideButtonListener {

    override fun handleSlide(position: Int) {
        adapter.performAPIRequest(position)
        holder.relayIndex = 0
        holder.ivKey?.visible()
        holder.llDoorOpenHelper?.visible()
        holder.handler.postDelayed(::tick, doorBeacon.relayDelay * 1000L)
    }

    private fun tick() {
        if (holder.relayIndex >= doorBeacon.relayPulse) {
            adapter.resetSliderWithAnimation(holder)
            return
        }
        holder.tvTimer?.text = "${doorBeacon.relayPulse - holder.relayIndex} ${adapter.context.getString(R.string.second)}"
        holder.tvTimer?.visible()
        holder.relayIndex++
        holder.handler.postDelayed(::tick, 1000L)
    }
}
