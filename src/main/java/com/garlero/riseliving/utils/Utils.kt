package com.garlero.riseliving.utils

import android.content.Context
import android.util.Patterns
import androidx.annotation.StringRes
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * Checks of what users type, and labels.
 */
object Utils {

    @JvmStatic
    fun isEmailAddressValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    /** A phone number valid in its country (US when it has no "+" country code). */
    @JvmStatic
    fun isPhoneNumberValid(phone: String): Boolean {
        val util = PhoneNumberUtil.getInstance()
        return try {
            util.isValidNumber(util.parse(phone, "US"))
        } catch (e: NumberParseException) {
            false
        }
    }

    /** The string (formatted with the arguments) followed by a colon, as a field's label. */
    @JvmStatic
    fun getStringLabelWithColon(context: Context?, @StringRes id: Int, vararg args: Any): String =
        (context?.getString(id, *args) ?: "") + ":"
}
