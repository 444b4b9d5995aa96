package com.garlero.riseliving.utils

import android.content.Context
import androidx.annotation.StringRes

object Utils {

    /** The label followed by a colon ("Amount due:"). */
    fun getStringLabelWithColon(context: Context, @StringRes labelResId: Int): String =
        context.getString(labelResId) + ":"
}
