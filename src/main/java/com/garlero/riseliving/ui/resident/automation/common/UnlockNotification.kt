/*
 * Builds the ongoing, low-importance notification for the door-reader scan, creating its channel
 * first on Android 8 and later.
 */
package com.garlero.riseliving.ui.resident.automation.common

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.garlero.riseliving.R

/* The notification shown while the phone scans for door readers in the foreground */
object UnlockNotification {
    private const val CHANNEL_ID = "mobile_access_unlock"

    @JvmStatic
    fun create(context: Context?): Notification? {
        // Without a context no notification can be built, so callers get null.
        context ?: return null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel with an id that already exists does not add a second channel, so
            // this can run on every call.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, context.getString(R.string.mka_unlock_channel), NotificationManager.IMPORTANCE_LOW))
        }
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_push_notification)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.mka_unlock_notification))
            .setOngoing(true)
            .build()
    }
}
