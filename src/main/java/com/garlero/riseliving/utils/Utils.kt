package com.garlero.riseliving.utils

import android.util.Patterns
import java.util.Calendar

/**
 * Small checks and labels shared by the screens.
 */
object Utils {

    @JvmStatic
    fun isEmailAddressValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    /** The part of the day for a greeting ("Good morning"). */
    @JvmStatic
    fun currentHourToStr(): String = when (Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
        in 5..11 -> "morning"
        in 12..16 -> "afternoon"
        else -> "evening"
    }

    // Profile and settings (issue 9)
    /** A phone number: 10 to 15 digits, with an optional leading "+" and spaces, dashes, dots or brackets between. */
    fun isPhoneNumberValid(phone: String): Boolean =
        phone.trim().matches(Regex("\\+?[0-9 ().-]+")) && phone.count { it.isDigit() } in 10..15
}
