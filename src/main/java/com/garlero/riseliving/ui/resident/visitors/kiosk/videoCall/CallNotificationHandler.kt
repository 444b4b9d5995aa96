package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call.CallActivity
import com.garlero.riseliving.utils.SingletonHolder

/**
 * A visitor's video call from the kiosk, pushed with its room ("twilloRoom") and access token ("twilio_access_token"):
 * a call notification that opens the call screen (full screen on a locked phone, at once when the app is in front),
 * taken away when the kiosk ends the call.
 */
class CallNotificationHandler private constructor(context: Context) {

    private val context: Context = context.applicationContext
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun showCallNotification(data: Map<String, String>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                context.getString(R.string.push_channel_calls), NotificationManager.IMPORTANCE_HIGH))
        }
        val callIntent = Intent(context, CallActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        data.forEach { (key, value) -> callIntent.putExtra(key, value) }
        val pendingIntent = PendingIntent.getActivity(context, notificationId(data["twilloRoom"]), callIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_push_notification)
            .setContentTitle(data["title"] ?: context.getString(R.string.call_incoming_title))
            .setContentText(data["message"] ?: context.getString(R.string.call_incoming_message))
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setFullScreenIntent(pendingIntent, true)
            .setOngoing(true)
            .build()
        notificationManager.notify(notificationId(data["twilloRoom"]), notification)
        if ((context as? App)?.currentActivity != null) context.startActivity(callIntent)
    }

    /** The kiosk (or the resident) ended the call: its notification goes, and its call screen closes (on its UI thread). */
    fun cancelCallNotification(data: Map<String, String>) {
        notificationManager.cancel(notificationId(data["twilloRoom"]))
        val callScreen = (context as? App)?.currentActivity as? CallActivity
        if (callScreen != null && callScreen.roomName == data["twilloRoom"]) callScreen.runOnUiThread(callScreen::endCall)
    }

    private fun notificationId(roomName: String?) = CHANNEL_ID.hashCode() + (roomName ?: "").hashCode()

    companion object : SingletonHolder<CallNotificationHandler, Context>(::CallNotificationHandler) {
        private const val CHANNEL_ID = "visitor_calls"
    }
}
