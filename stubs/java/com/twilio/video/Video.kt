// Stands in for Twilio Video (com.twilio:video-android), the visitor kiosk's video service: its media engine is
// native WebRTC, which can't run on the JVM, and Twilio's rooms are a service. Only what the call screen calls:
// joining the room the push names with its access token, and leaving it. Listeners answer on the main thread.
package com.twilio.video

import android.content.Context
import android.os.Handler
import android.os.Looper

object Video {
    @JvmStatic
    fun connect(context: Context, options: ConnectOptions, listener: Room.Listener): Room {
        val room = Room(options.roomName.orEmpty(), listener)
        Handler(Looper.getMainLooper()).post {
            if (options.accessToken.isBlank() || options.roomName.isNullOrBlank()) {
                room.state = Room.State.DISCONNECTED
                listener.onConnectFailure(room, TwilioException(53000, "A room and an access token are needed"))
            } else if (room.state == Room.State.CONNECTING) {
                room.state = Room.State.CONNECTED
                listener.onConnected(room)
            }
        }
        return room
    }
}

class ConnectOptions private constructor(val accessToken: String, val roomName: String?) {
    class Builder(private val accessToken: String) {
        private var roomName: String? = null
        fun roomName(roomName: String?) = apply { this.roomName = roomName }
        fun build() = ConnectOptions(accessToken, roomName)
    }
}

class Room internal constructor(val name: String, private val listener: Listener) {
    enum class State { CONNECTING, CONNECTED, DISCONNECTED }

    var state = State.CONNECTING
        internal set

    fun disconnect() {
        if (state == State.DISCONNECTED) return
        state = State.DISCONNECTED
        Handler(Looper.getMainLooper()).post { listener.onDisconnected(this, null) }
    }

    interface Listener {
        fun onConnected(room: Room)
        fun onConnectFailure(room: Room, twilioException: TwilioException)
        fun onDisconnected(room: Room, twilioException: TwilioException?)
    }
}

class TwilioException(val code: Int, override val message: String) : Exception(message)
