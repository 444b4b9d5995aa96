package com.garlero.riseliving.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R

/**
 * Values that differ between the app's brands.
 */
object FlavorUtil {

    @JvmStatic
    fun getNotificationIconColor(context: Context): Int = ContextCompat.getColor(context, R.color.notification_icon_color)
}
