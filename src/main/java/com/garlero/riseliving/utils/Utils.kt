package com.garlero.riseliving.utils

import android.content.Context
import androidx.annotation.StringRes

/**
 * Text helpers shared by the screens.
 */
object Utils {

    /** The string as a label: "Card:". */
    @JvmStatic
    fun getStringLabelWithColon(context: Context?, @StringRes stringRes: Int): String =
        (context?.getString(stringRes) ?: "") + ":"
}
