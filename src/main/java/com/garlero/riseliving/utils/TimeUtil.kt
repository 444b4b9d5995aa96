package com.garlero.riseliving.utils

import android.content.Context
import android.text.format.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Dates and times between the server's format (ISO, UTC) and the formats the screens show.
 */
object TimeUtil {

    /**
     * The 'Z' is literal, so the zone is never read from the text and UTC must be passed. A time
     * without the .SSS part does not parse.
     */
    private const val SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    private const val SERVER_DATE_FORMAT = "yyyy-MM-dd"
    private const val DISPLAY_DATE_FORMAT = "MM/dd/yyyy"
    private const val LIST_DATE_FORMAT = "MMM d, yyyy"

    /**
     * A new formatter for every call, because SimpleDateFormat is not thread-safe. Locale.US keeps
     * the digits and AM/PM in English.
     */
    private fun formatter(pattern: String, timeZone: TimeZone = TimeZone.getDefault()) =
        SimpleDateFormat(pattern, Locale.US).apply { this.timeZone = timeZone }

    private fun parse(pattern: String, date: String?, timeZone: TimeZone = TimeZone.getDefault()): Date? {
        date ?: return null
        return try {
            // Parsing is lenient and may stop before the end of the text, so "13/40/2024" as
            // MM/dd/yyyy rolls over into the next year instead of failing.
            formatter(pattern, timeZone).parse(date)
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * The date in another format, both read as the device's local time; "" when it can't be read.
     */
    fun convertFormatToFormat(inputFormat: String, format: String, dateToConvert: String?): String {
        return parse(inputFormat, dateToConvert)?.let { formatter(format).format(it) } ?: ""
    }

    /**
     * A server (UTC) date in another format, in the device's time zone; null when it can't be read.
     */
    fun convertFormatToFormatWithTimezone(inputFormat: String, format: String, dateToConvert: String?): String? {
        return parse(inputFormat, dateToConvert, TimeZone.getTimeZone("UTC"))?.let { formatter(format).format(it) }
    }

    /**
     * The date in another format with no time zone shift; "" when it can't be read.
     */
    fun convertFormatToFormatWithoutAnyTimezones(inputFormat: String, format: String, dateToConvert: String?): String {
        val utc = TimeZone.getTimeZone("UTC")
        // Both sides use UTC, so neither the device's zone nor daylight saving can shift the date.
        return parse(inputFormat, dateToConvert, utc)?.let { formatter(format, utc).format(it) } ?: ""
    }

    /**
     * The date of the given format moved by a number of days, in the same format.
     */
    fun addDaysToDate(date: String?, format: String, days: Int): String? {
        val parsed = parse(format, date) ?: return null
        val calendar = Calendar.getInstance().apply {
            time = parsed
            // The change carries into months and years: "2024-12-30" plus 3 days gives
            // "2025-01-02".
            add(Calendar.DAY_OF_YEAR, days)
        }
        return formatter(format).format(calendar.time)
    }

    /** A server date (yyyy-MM-dd) moved by a number of days. */
    fun addDaysToDate(date: String?, days: Int): String? = addDaysToDate(date, "yyyy-MM-dd", days)

    fun getCurrentDateWithFormat(format: String): String = formatter(format).format(Date())

    fun getTodayByFormat(format: String): String = getCurrentDateWithFormat(format)

    fun msToFormat(timeInMillis: Long, format: String): String = formatter(format).format(Date(timeInMillis))

    /**
     * The time as the server stores it (ISO, UTC).
     */
    fun msToServerFormat(timeInMillis: Long): String =
        formatter(SERVER_FORMAT, TimeZone.getTimeZone("UTC")).format(Date(timeInMillis))

    fun msToServerFormatCompleteTask(timeInMillis: Long): String = msToServerFormat(timeInMillis)

    /**
     * A server date shown in lists ("Jan 5, 2024", local time).
     */
    fun getDateFromLists(serverDate: String?): String {
        // "2024-01-05T23:30:00.000Z" shows as "Jan 5, 2024" at UTC-5 but as "Jan 6, 2024" at
        // UTC+2.
        return convertFormatToFormatWithTimezone(SERVER_FORMAT, LIST_DATE_FORMAT, serverDate) ?: ""
    }

    /** "yyyy-MM-dd" to "MM/dd/yyyy". */
    fun convertToDisplayFormat(date: String?): String = convertFormatToFormat(SERVER_DATE_FORMAT, DISPLAY_DATE_FORMAT, date)

    /** "MM/dd/yyyy" to "yyyy-MM-dd". */
    fun convertToServerFormat(date: String?): String = convertFormatToFormat(DISPLAY_DATE_FORMAT, SERVER_DATE_FORMAT, date)

    /**
     * Whether the time reads as 24-hour ("13:30") rather than 12-hour ("01:30 PM").
     */
    fun isTimeIn24HourFormat(time: String): Boolean {
        // Any text without AM or PM, even "", counts as 24-hour.
        return !time.contains("AM", true) && !time.contains("PM", true)
    }

    /**
     * "13:30" to "01:30 PM"; a 12-hour time stays as it is.
     */
    fun getTimeIn12HourFormat(time: String): String {
        if (!isTimeIn24HourFormat(time)) return time
        // A time that cannot be read is returned unchanged.
        return parse("HH:mm", time)?.let { formatter("hh:mm a").format(it) } ?: time
    }

    // Staff work-order detail
    /** 150 minutes as "2 h 30 min". */
    fun getHoursMinutesFromMinutes(context: android.content.Context?, minutes: Int): String =
        context?.getString(com.garlero.riseliving.R.string.common_hours_minutes, minutes / 60, minutes % 60) ?: "${minutes / 60}:${minutes % 60}"

    // Schindler elevator
    /**
     * The time left as "mm:ss", or "HH:mm:ss" when the hours are asked for.
     */
    fun getCountDownTime(remainingTimeInMs: Long, isHoursRequired: Boolean): String {
        // Rounds up to whole seconds, so 1 ms still shows "00:01" and only 0 shows "00:00".
        val seconds = (remainingTimeInMs + 999) / 1000
        return if (isHoursRequired) String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        else String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60)
    }

    // Visitors
    /** A time of the property's settings ("09:00" or "09:00 AM") or of the server in the device's 12/24-hour format. */
    fun getTimeFromServerTime(reservationDate: String, context: Context): String {
        // Reservations: a server time, as the local time of day in the device's 12- or 24-hour clock
        convertFormatToFormatWithTimezone(SERVER_FORMAT, if (DateFormat.is24HourFormat(context)) "HH:mm" else "hh:mm a", reservationDate)
            ?.let { return it }
        // A settings time without AM or PM is read as 24-hour.
        val pattern = if (isTimeIn24HourFormat(reservationDate)) "HH:mm" else "hh:mm a"
        return getTimeWithoutServerTimezone(context, reservationDate, pattern) ?: reservationDate
    }

    /** "yyyy-MM-dd" to the server's request format, "MM/dd/yyyy". */
    fun convertToRequestFormat(date: String?): String? = date?.let { convertToDisplayFormat(it) }

    /** A time of the given pattern, as the device shows times (12/24-hour), with no time zone applied. */
    fun getTimeWithoutServerTimezone(context: Context, time: String, pattern: String): String? {
        // Upper case, so "09:00 am" parses under Locale.US.
        val parsed = parse(pattern, time.uppercase(Locale.US)) ?: return null
        return formatter(if (DateFormat.is24HourFormat(context)) "HH:mm" else "hh:mm a").format(parsed)
    }

    // Reservations
    /** Whether two server times fall on the same local day. */
    fun isSameDate(context: Context, timeFrom: String, timeTo: String): Boolean =
        convertFormatToFormatWithTimezone(SERVER_FORMAT, SERVER_DATE_FORMAT, timeFrom) ==
            convertFormatToFormatWithTimezone(SERVER_FORMAT, SERVER_DATE_FORMAT, timeTo)

    /** The server time the given minutes later. */
    fun addMinutesToTime12h(minutes: Int, timetoconvert: String): String {
        val utc = TimeZone.getTimeZone("UTC")
        val date = parse(SERVER_FORMAT, timetoconvert, utc) ?: return timetoconvert
        // The Long multiplier keeps large minute counts from overflowing Int. A time that cannot
        // be read is returned unchanged.
        return formatter(SERVER_FORMAT, utc).format(Date(date.time + minutes * 60_000L))
    }

    // Resident work-order detail
    /** Hours as "h:mm", the minutes in two digits ("2:5" -> "2:05"); hours without minutes stay as they are. */
    fun updateMinuteInDoubleDigit(hours: String): String {
        val parts = hours.split(":")
        // "2:30:00" has three parts and is returned unchanged.
        return if (parts.size == 2) "${parts[0]}:${parts[1].padStart(2, '0')}" else hours
    }
    // Staff tasks
    /** A task's server date (completed, closed) as the device shows dates, local time. */
    fun getDateFromTaskDetails(serverDate: String?, context: Context): String =
        convertFormatToFormatWithTimezone(SERVER_FORMAT, LIST_DATE_FORMAT, serverDate) ?: ""
}
