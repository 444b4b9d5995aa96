package com.garlero.riseliving.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R

/**
 * Values that differ between the app's brands.
 */
object FlavorUtil {

    /**
     * This is a resolved color value, not a resource ID.
     */
    @JvmStatic
    fun getNotificationIconColor(context: Context): Int = ContextCompat.getColor(context, R.color.notification_icon_color)

    // Login and sign-up
    /** The terms and privacy policy line of the welcome screen (HTML with links). */
    @JvmStatic
    fun getAgreeTermAndPolicy(context: Context): String = context.getString(R.string.user_agree_terms_and_policy)

    /** The hint of the unit field, with a %s for the brand's word for a unit. */
    @JvmStatic
    fun getSelectUnitHintText(context: Context): String = context.getString(R.string.user_select_unit_hint)
}
