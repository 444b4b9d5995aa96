/*
 * Shows a dialog asking the user to rate the app every time it is called, with no counter or
 * condition. The positive button opens this app's store listing and the negative button only
 * closes the dialog.
 */
package com.garlero.riseliving

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * Asks the user to rate the app in the store.
 */
object AppRater {

    fun checkForShowRateDialog(activity: Activity) {
        android.app.AlertDialog.Builder(activity)
            .setTitle(R.string.user_rate_the_app_title)
            .setMessage(R.string.user_rate_the_app_message)
            .setPositiveButton(R.string.user_rate_now) { _, _ ->
                try {
                    // Tries the market: scheme first, which needs an app that can handle it. If
                    // none can, ActivityNotFoundException leads to the web listing for the same
                    // application id.
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID)))
                } catch (e: ActivityNotFoundException) {
                    activity.startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID)))
                }
            }
            .setNegativeButton(R.string.user_rate_later, null)
            .show()
    }
}
