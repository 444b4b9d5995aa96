/*
 * Turns the system bluetooth state broadcast into EventBus events. Only the final on and off
 * states are forwarded.
 */
package com.garlero.riseliving.ui.common.receiver

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus

/**
 * Passes bluetooth being turned on or off to the EventBus.
 */
class BluetoothBroadCastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Other actions are ignored. Past this check intent is known to be non-null.
        if (intent?.action != BluetoothAdapter.ACTION_STATE_CHANGED) return
        // Transitional states and the ERROR default fall through without posting anything.
        when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
            BluetoothAdapter.STATE_ON -> EventBus.passEvent(Event().getBluetoothOnEvent())
            BluetoothAdapter.STATE_OFF -> EventBus.passEvent(Event().getBluetoothOffEvent())
        }
    }
}
