/*
 * Converts dates and times given in a property's time zone into UTC timestamps in the form
 * yyyy-MM-ddTHH:mm:ss.SSSZ. Each method builds a local date-time, places it in the zone from
 * getTimeZone, shifts the same instant to UTC and formats it, so the literal Z suffix matches the
 * real offset. getTimeZone falls back to the system zone when the property zone is null or not a
 * valid ID. Date strings must be ISO yyyy-MM-dd, because LocalDate.parse throws on anything else,
 * including null.
 */
package com.garlero.riseliving.utils

import com.garlero.riseliving.App
import com.garlero.riseliving.ui.util.data.DataManager
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.TemporalAdjusters

object TimeUtilsPropertyTimeZone {

    fun getCurrentTimeWithDate(propertyTimezone: String?): String {
        val dtf: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // The zone only labels the current instant, so the result is the same UTC moment whatever
        // propertyTimezone is.
        return ZonedDateTime.now(getTimeZone(propertyTimezone)).toOffsetDateTime().withOffsetSameInstant(
            ZoneOffset.UTC).format(dtf)
    }

    fun getEndTimeOfDate(inputDate: String?, propertyTimezone: String?): String {
        val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // LocalTime.MAX is 23:59:59.999999999, and the SSS pattern keeps .999. For a property at
        // UTC-5, the end of a day becomes 04:59:59.999Z on the next date.
        return LocalDateTime.of(LocalDate.parse(inputDate), LocalTime.MAX).atZone(getTimeZone(propertyTimezone)).toOffsetDateTime()
            .withOffsetSameInstant(ZoneOffset.UTC).format(dtf)
    }

    fun getStartTimeOfDate(inputDate: String?, propertyTimezone: String?): String {
        val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // For a property at UTC-5, the start of a day becomes 05:00:00.000Z on the same date. If
        // midnight falls in a gap, atStartOfDay takes the first valid time of that day.
        return LocalDate.parse(inputDate).atStartOfDay(getTimeZone(propertyTimezone)).toOffsetDateTime()
            .withOffsetSameInstant(ZoneOffset.UTC).format(dtf)
    }

    fun getEndTimeOfDate(inputDate: String?): String {
        val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // Behaves like the two-argument form but reads the zone from App.dataManager.
        return LocalDateTime.of(LocalDate.parse(inputDate), LocalTime.MAX).atZone(getTimeZone(App.dataManager.getPropertyTimezone())).toOffsetDateTime()
            .withOffsetSameInstant(ZoneOffset.UTC).format(dtf)
    }

    fun getStartTimeOfDate(day: Int, month: Int, year: Int, dataManager: DataManager): String {
        // The year-month-day string is built without zero padding and passed through DateUtils
        // with the yyyy-MM-dd pattern before LocalDate.parse, which accepts only the padded form.
        val formatDate = DateUtils.getDateToFormat("yyyy-MM-dd", DateUtils.getDateByFormat("yyyy-MM-dd", "$year-$month-$day"))
        val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        return LocalDate.parse(formatDate).atStartOfDay(getTimeZone(dataManager.getPropertyTimezone())).toOffsetDateTime()
            .withOffsetSameInstant(ZoneOffset.UTC).format(dtf)
    }

    fun getEndTimeOfDate(day: Int, month: Int, year: Int, dataManager: DataManager): String {
        val formatDate = DateUtils.getDateToFormat("yyyy-MM-dd", DateUtils.getDateByFormat("yyyy-MM-dd", "$year-$month-$day"))
        // Although it takes a day, this returns the end of the last day of that day's month.
        val endDateOfSelectedMonth = getEndDateOfMonth(formatDate)
        val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        return LocalDateTime.of(LocalDate.parse(endDateOfSelectedMonth), LocalTime.MAX).atZone(getTimeZone(dataManager.getPropertyTimezone())).toOffsetDateTime()
            .withOffsetSameInstant(ZoneOffset.UTC).format(dtf)
    }

    fun getTimeWithDate(inputDate: String?, hours: Int, minutes: Int, dataManager: DataManager): String {
        val dtf: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        return LocalDateTime.of(LocalDate.parse(inputDate), LocalTime.of(hours, minutes, 0)).atZone(
            getTimeZone(dataManager.getPropertyTimezone())).toOffsetDateTime().withOffsetSameInstant(
            ZoneOffset.UTC).format(dtf)
    }

    fun getTimeWithDate(date: String?, totalTimeInMinutes: Int, dataManager: DataManager): String {
        var date = date
        var totalTimeInMinutes = totalTimeInMinutes
        // Handles a single wrap past midnight: 1500 minutes becomes 60 minutes on the next date,
        // which is 01:00. A total of 2880 or more still leaves 24 or more hours, and LocalTime.of
        // throws, as it also does for negative totals.
        if (totalTimeInMinutes >= 1440) {
            totalTimeInMinutes -= 1440
            date = TimeUtil.addDaysToDate(date, 1)
        }
        val hours = totalTimeInMinutes / 60
        val minutes = totalTimeInMinutes % 60
        val dtf: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        return LocalDateTime.of(LocalDate.parse(date), LocalTime.of(hours, minutes, 0)).atZone(
            getTimeZone(dataManager.getPropertyTimezone())).toOffsetDateTime().withOffsetSameInstant(
            ZoneOffset.UTC).format(dtf)
    }

    fun getEndDateOfMonth(inputDate: String?): String {
        val date = LocalDate.parse(inputDate)
        return date.withDayOfMonth(date.lengthOfMonth()).toString()
    }

    private fun getTimeZone(propertyTimezone: String?): ZoneId {
        // ZoneId.of throws for null, malformed or unknown IDs. The catch prints the trace and
        // returns the system default zone.
        return try {
            ZoneId.of(propertyTimezone)
        } catch (e: Exception) {
            e.printStackTrace()
            ZoneId.systemDefault()
        }
    }

    fun getFirstDateOfTheMonth(propertyTimezone: String?): String {
        val dtf: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // The current date-time comes from the system default zone and is then read as local time
        // in the property zone. Near the turn of a month, the two zones can therefore disagree
        // about which month it is.
        return LocalDateTime.now().with(TemporalAdjusters.firstDayOfMonth()).with(
            LocalTime.MIN).atZone(getTimeZone(propertyTimezone)).toOffsetDateTime().withOffsetSameInstant(
            ZoneOffset.UTC).format(dtf)
    }

    fun getLastDateOfTheMonth(propertyTimezone: String?): String {
        val dtf: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // LocalTime.MAX, printed as .999, makes this the last millisecond of the month's last day
        // in the property zone.
        return LocalDateTime.now().with(TemporalAdjusters.lastDayOfMonth()).with(LocalTime.MAX).atZone(
            getTimeZone(propertyTimezone)).toOffsetDateTime().withOffsetSameInstant(
            ZoneOffset.UTC).format(dtf)
    }

}
