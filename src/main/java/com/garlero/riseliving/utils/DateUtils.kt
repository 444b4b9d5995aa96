/*
 * Converts between dates and text using Locale.US and a new SimpleDateFormat on each call. Null
 * input gives null or an empty string instead of an error.
 */
package com.garlero.riseliving.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    fun getDateByFormat(pattern: String, text: String?): Date? {
        text ?: return null
        return try {
            // Text that does not match the pattern gives null. parse reads from the start and
            // ignores extra text after a match.
            SimpleDateFormat(pattern, Locale.US).parse(text)
        } catch (e: ParseException) {
            null
        }
    }

    fun getDateToFormat(pattern: String, date: Date?): String {
        date ?: return ""
        return SimpleDateFormat(pattern, Locale.US).format(date)
    }

    /**
     * Whether the "yyyy-MM-dd" date is today.
     */
    fun isCurrentDate(date: String?): Boolean {
        // Compares the text with today in the device's default time zone, so a date without zero
        // padding never matches.
        return date != null && date == getDateToFormat("yyyy-MM-dd", Calendar.getInstance().time)
    }
}
