/*
 * Builds and posts push notifications and plays their sound. createNotification picks the staff or
 * resident intent from the stored user type. createSingleNotification wraps that intent in a
 * PendingIntent and posts it on a channel chosen by category. The new-visitor alert forces the
 * visitors channel whatever the category is.
 */
package com.garlero.riseliving.network.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.util.data.DBHelper

/**
 * The system notifications of pushes: one channel for visitors at the door, one for emergency news, one for the
 * rest; tapping one opens the screen [GettingIntentHelper] gives.
 */
object NotificationHelper {

    /**
     * Stays null until setDBHelper runs, and until then every push is routed as a resident's.
     */
    private var dbHelper: DBHelper? = null

    fun setDBHelper(dbHelper: DBHelper) {
        this.dbHelper = dbHelper
    }

    fun createSingleNotification(context: Context, id: Int, message: String, title: String?, intent: Intent, category: String?) {
        val channelId = channelFor(context, category)
        // The notification id doubles as the request code, so pushes with different ids keep
        // separate PendingIntents. A repeated id replaces both the extras (FLAG_UPDATE_CURRENT)
        // and the notification shown. FLAG_IMMUTABLE is required when targeting Android 12 or
        // later.
        val pendingIntent = PendingIntent.getActivity(context, id, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_push_notification)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(id, notification)
    }

    /** A push's notification, opening the push's screen for the signed-in user (staff are user type 3). */
    fun createNotification(context: Context, remoteMessage: RemoteMessage, id: Int, category: String?, message: String,
                           title: String, icon: String?, isAlertNewVisitor: Boolean) {
        // The data is copied into a HashMap because GettingIntentHelper takes that type.
        val data = HashMap(remoteMessage.data)
        val intent = if (dbHelper?.userData?.userTypeId == 3) GettingIntentHelper.getIntentForStaff(data, context)
        else GettingIntentHelper.getIntentForResident(data, context)
        createSingleNotification(context, id, message, title, intent, if (isAlertNewVisitor) NEW_VISITOR else category)
    }

    /** The push's sound: a ringtone for a visitor at the door, the alarm for emergency news, else the notification sound. */
    fun playMusic(context: Context, isAlertNewVisitor: Boolean, notificationCategory: String?) {
        val type = when {
            isAlertNewVisitor -> RingtoneManager.TYPE_RINGTONE
            notificationCategory == "emergency_news" -> RingtoneManager.TYPE_ALARM
            else -> RingtoneManager.TYPE_NOTIFICATION
        }
        // getRingtone can return null, in which case nothing plays.
        RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(type))?.play()
    }

    private fun channelFor(context: Context, category: String?): String {
        val (channelId, name, importance) = when (category) {
            NEW_VISITOR -> Triple("visitors", R.string.push_channel_visitors, NotificationManager.IMPORTANCE_HIGH)
            "emergency_news" -> Triple("emergency_news", R.string.push_channel_emergency, NotificationManager.IMPORTANCE_HIGH)
            else -> Triple("general", R.string.push_channel_general, NotificationManager.IMPORTANCE_DEFAULT)
        }
        // Channels exist only from Android 8 on. Creating a channel that already exists keeps the
        // importance it was first given, so changing it here does not reach devices that already
        // have it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(NotificationChannel(channelId, context.getString(name), importance))
        }
        return channelId
    }

    /**
     * A push whose category is literally "new_visitor" also lands on the visitors channel.
     */
    private const val NEW_VISITOR = "new_visitor"
}
