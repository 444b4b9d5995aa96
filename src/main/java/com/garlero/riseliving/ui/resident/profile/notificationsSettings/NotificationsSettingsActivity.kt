/*
 * Shows whether the app may post notifications and opens the system's per-app notification
 * settings to change that.
 */
package com.garlero.riseliving.ui.resident.profile.notificationsSettings

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity

/**
 * Whether the app may post notifications, with the way to the system's notification settings of the app.
 */
class NotificationsSettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications_settings)
        findViewById<android.view.View>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvOpenSystemSettings).setOnClickListener {
            // The package extra points the system page at this app's own notification settings.
            startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, packageName))
        }
    }

    /**
     * Read on every resume rather than once, so returning from the system settings shows the
     * changed state.
     */
    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.tvNotificationsState).setText(
            if (NotificationManagerCompat.from(this).areNotificationsEnabled()) R.string.user_notifications_on
            else R.string.user_notifications_off)
    }
}
