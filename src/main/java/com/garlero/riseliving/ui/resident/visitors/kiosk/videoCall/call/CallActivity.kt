package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.CallNotificationHandler
import com.twilio.video.ConnectOptions
import com.twilio.video.Room
import com.twilio.video.TwilioException
import com.twilio.video.Video

/**
 * The visitor kiosk's video call screen, opened with the call's push data: who calls, Answer (joins the call's room
 * with its access token) and Decline / Hang up. The app keeps it as the current activity while paused.
 */
class CallActivity : AppCompatActivity(), Room.Listener {

    /**
     * Readable from outside; only this class sets it, from the push's "twilloRoom" extra.
     */
    var roomName: String? = null
        private set
    private var room: Room? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call)
        roomName = intent.getStringExtra("twilloRoom")
        findViewById<TextView>(R.id.tvCallerName).text = intent.getStringExtra("title") ?: getString(R.string.call_incoming_title)
        findViewById<TextView>(R.id.tvCallMessage).text = intent.getStringExtra("message") ?: getString(R.string.call_incoming_message)
        findViewById<TextView>(R.id.tvCallState).setText(R.string.call_state_ringing)
        findViewById<Button>(R.id.btnAnswer).setOnClickListener { answer() }
        findViewById<Button>(R.id.btnDecline).setOnClickListener { endCall() }
    }

    private fun answer() {
        findViewById<TextView>(R.id.tvCallState).setText(R.string.call_state_connecting)
        findViewById<View>(R.id.btnAnswer).visibility = View.GONE
        findViewById<Button>(R.id.btnDecline).setText(R.string.call_hang_up)
        // A missing token becomes an empty string rather than null.
        room = Video.connect(this, ConnectOptions.Builder(intent.getStringExtra("twilio_access_token").orEmpty())
            .roomName(roomName).build(), this)
    }

    /** Leaves the call (declined, hung up, or ended by the kiosk) and closes the screen. */
    fun endCall() {
        // endCall can be reached more than once. After finish() isFinishing is true, so later
        // calls do nothing.
        if (isFinishing) return
        room?.disconnect()
        findViewById<TextView>(R.id.tvCallState).setText(R.string.call_state_ended)
        finish()
        // The call's notification is cancelled by the room name it was keyed on; a null name is
        // passed as empty.
        CallNotificationHandler.getInstance(this).cancelCallNotification(mapOf("twilloRoom" to roomName.orEmpty()))
    }

    /** The app keeps this screen as its current activity while paused; once destroyed it no longer is. */
    override fun onDestroy() {
        // Disconnecting here too means leaving by back or by the system does not keep the room
        // connected.
        room?.disconnect()
        room = null
        // The app's current activity is cleared only if it is still this one, so a newer activity
        // set in the meantime is kept.
        super.onDestroy()
        (application as? App)?.let { if (it.currentActivity === this) it.currentActivity = null }
    }

    override fun onConnected(room: Room) {
        findViewById<TextView>(R.id.tvCallState).setText(R.string.call_state_connected)
    }

    override fun onConnectFailure(room: Room, twilioException: TwilioException) {
        findViewById<TextView>(R.id.tvCallState).setText(R.string.call_state_failed)
    }

    /**
     * A disconnect leaves the screen open; endCall is what closes it.
     */
    override fun onDisconnected(room: Room, twilioException: TwilioException?) {
    }
}
