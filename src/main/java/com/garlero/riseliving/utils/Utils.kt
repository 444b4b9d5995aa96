package com.garlero.riseliving.utils

import android.content.Context

import androidx.annotation.StringRes

/**
 * Text helpers of the screens.
 */
object Utils {

    /** The label of the string resource followed by a colon ("Maximum time allowed:"). */
    @JvmStatic
    fun getStringLabelWithColon(context: Context?, @StringRes id: Int, vararg args: Any): String =
        (context?.getString(id, *args) ?: "") + ":"
}
