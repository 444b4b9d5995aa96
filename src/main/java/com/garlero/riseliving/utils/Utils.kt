package com.garlero.riseliving.utils

import android.util.Patterns
import java.util.Calendar

/**
 * Small checks and labels shared by the screens.
 */
object Utils {

    @JvmStatic
    fun isEmailAddressValid(email: String): Boolean = email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /** The part of the day for a greeting ("Good morning"). */
    @JvmStatic
    fun currentHourToStr(): String = when (Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
        in 5..11 -> "morning"
        in 12..16 -> "afternoon"
        else -> "evening"
    }
}
