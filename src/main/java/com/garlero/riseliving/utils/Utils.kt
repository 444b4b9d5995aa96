package com.garlero.riseliving.utils

import android.util.Patterns

/**
 * Checks and helpers the app's screens share.
 */
object Utils {

    // Profile and settings (issue 9)
    fun isEmailAddressValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    /** A phone number: 10 to 15 digits, with an optional leading "+" and spaces, dashes, dots or brackets between. */
    fun isPhoneNumberValid(phone: String): Boolean =
        phone.trim().matches(Regex("\\+?[0-9 ().-]+")) && phone.count { it.isDigit() } in 10..15
}
