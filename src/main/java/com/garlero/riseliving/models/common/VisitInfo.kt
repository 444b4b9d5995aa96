/*
 * Holds one visitor pass schedule that Gson maps from JSON and Realm persists, plus unannotated
 * display fields such as labels and an expanded flag. fetchPassType reads schedulingType and, for
 * type 2, option, then sets both a numeric visitorPassType and a localized passType label from
 * string resources. getCurrentDate returns today's date as a year-month-day string. An instance
 * can be duplicated through clone, and JVM callers reach the fields through the renamed accessor
 * pairs.
 */
package com.garlero.riseliving.models.common

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.LocaleHelper
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.resident.visitors.SMSData

import io.realm.RealmList
import io.realm.RealmObject

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar

open class VisitInfo : RealmObject(),
    Serializable, Cloneable {

    @Expose
    @SerializedName("option")
    var option: Int? = null

    @Expose
    @SerializedName("day_of_month")
    var dayOfMonth: String? = null

    @Expose
    @SerializedName("start_time")
    var startTime: String? = null

    @Expose
    @SerializedName("end_time")
    var endTime: String? = null

    @Expose
    @SerializedName("specific_date")
    var specificDate: String? = null

    var specificDateServer: String? = null

    @Expose
    @SerializedName("start_date")
    var startDate: String? = null

    var startDateServer: String? = null

    @Expose
    @SerializedName("end_date")
    var endDate: String? = null

    var endDateServer: String? = null

    @Expose
    @SerializedName("scheduling_type")
    var schedulingType: Int? = null

    @Expose
    @SerializedName("days")
    var days: RealmList<String>? = null

    @Expose
    @SerializedName("dateRangeStart")
    var dateRangeStart: String? = null

    @Expose
    @SerializedName("dateRangeEnd")
    var dateRangeEnd: String? = null

    @Expose
    @SerializedName("SMS_data")
    var smsData: SMSData? = null


    @SerializedName("pass_valid_start_date")
    var passValidStartDate: String? = null

    @SerializedName("pass_valid_end_date")
    var passValidEndDate: String? = null

    @SerializedName("pass_valid_start_time")
    var passValidStartTime: String? = null

    @SerializedName("pass_valid_end_time")
    var passValidEndTime: String? = null

    @SerializedName("_id")
    var passId: String? = null

    var visitLabel: String? = null
    var passType: String? = null
    var validFor: String? = null
    var visitorPassType: Int? = null
    var visitPassDate: String? = null
    var visitPassTime: String? = null

    var expanded: Boolean? = null

    /**
     * Relies on the class implementing Cloneable, so Object.clone does not throw. If
     * CloneNotSupportedException still occurs, the stack trace is printed and this same instance
     * is returned, so a caller cannot count on holding a separate object.
     */
    public override fun clone(): VisitInfo {
        return try {
            super.clone() as VisitInfo
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
            this
        }
    }

    /**
     * Runs after the property initializers above, because Kotlin executes initializers and init
     * blocks in textual order. As a result, expanded starts as false rather than null on every new
     * instance.
     */
    init {
        expanded = false
    }

    // Java-style accessors: the visitor screens read and write a visit through getX()/setX()
    @JvmName("readOption") fun getOption(): Int? = option
    @JvmName("writeOption") fun setOption(value: Int?) { option = value }
    @JvmName("readDayOfMonth") fun getDayOfMonth(): String? = dayOfMonth
    @JvmName("writeDayOfMonth") fun setDayOfMonth(value: String?) { dayOfMonth = value }
    @JvmName("readStartTime") fun getStartTime(): String? = startTime
    @JvmName("writeStartTime") fun setStartTime(value: String?) { startTime = value }
    @JvmName("readEndTime") fun getEndTime(): String? = endTime
    @JvmName("writeEndTime") fun setEndTime(value: String?) { endTime = value }
    @JvmName("writeSpecificDate") fun setSpecificDate(value: String?) { specificDate = value }
    @JvmName("readSpecificDateServer") fun getSpecificDateServer(): String? = specificDateServer
    @JvmName("writeSpecificDateServer") fun setSpecificDateServer(value: String?) { specificDateServer = value }
    @JvmName("readStartDate") fun getStartDate(): String? = startDate
    @JvmName("writeStartDate") fun setStartDate(value: String?) { startDate = value }
    @JvmName("readStartDateServer") fun getStartDateServer(): String? = startDateServer
    @JvmName("writeStartDateServer") fun setStartDateServer(value: String?) { startDateServer = value }
    @JvmName("readEndDate") fun getEndDate(): String? = endDate
    @JvmName("writeEndDate") fun setEndDate(value: String?) { endDate = value }
    @JvmName("readEndDateServer") fun getEndDateServer(): String? = endDateServer
    @JvmName("writeEndDateServer") fun setEndDateServer(value: String?) { endDateServer = value }
    @JvmName("readSchedulingType") fun getSchedulingType(): Int? = schedulingType
    @JvmName("writeSchedulingType") fun setSchedulingType(value: Int?) { schedulingType = value }
    @JvmName("readDays") fun getDays(): RealmList<String>? = days
    @JvmName("writeDays") fun setDays(value: RealmList<String>?) { days = value }
    @JvmName("writeDateRangeStart") fun setDateRangeStart(value: String?) { dateRangeStart = value }
    @JvmName("writeDateRangeEnd") fun setDateRangeEnd(value: String?) { dateRangeEnd = value }
    @JvmName("readPassValidStartDate") fun getPassValidStartDate(): String? = passValidStartDate
    @JvmName("readPassValidEndDate") fun getPassValidEndDate(): String? = passValidEndDate
    @JvmName("readPassValidStartTime") fun getPassValidStartTime(): String? = passValidStartTime
    @JvmName("readPassValidEndTime") fun getPassValidEndTime(): String? = passValidEndTime
    @JvmName("readVisitorPassType") fun getVisitorPassType(): Int? = visitorPassType
    @JvmName("writeExpanded") fun setExpanded(value: Boolean?) { expanded = value }
}

/**
 * Changes the receiver rather than returning a value. schedulingType 1, 3 and 4 map to
 * visitorPassType 1, 5 and 6, while type 2 picks 2, 3 or 4 from option 1, 2 or 3. For example,
 * schedulingType 2 with option 2 sets visitorPassType to 3 and passType to the weekly string. Any
 * other value, including null, leaves both fields as they were.
 */
fun VisitInfo.fetchPassType(context: Context){
    when (schedulingType) {
        1 -> {
            visitorPassType = 1
            passType = context.resources.getString(R.string.common_today)
        }
        2 -> {
            when (option) {
                1 -> {
                    visitorPassType = 2
                    passType = context.resources.getString(R.string.common_daily)
                }
                2 -> {
                    visitorPassType = 3
                    passType = context.resources.getString(R.string.common_weekly)
                }
                3 -> {
                    visitorPassType = 4
                    passType = context.resources.getString(R.string.common_monthly)
                }
            }
        }
        3 -> {
            visitorPassType = 5
            passType = context.resources.getString(R.string.common_indefinitely)
        }
        4 -> {
            visitorPassType = 6
            passType = context.resources.getString(R.string.common_specific_date)
        }
    }
}

/**
 * Takes the current time in the device's default time zone from Calendar.getInstance(). It formats
 * that time with the locale from LocaleHelper as a four-digit year, two-digit month and two-digit
 * day joined by hyphens.
 */
fun getCurrentDate(): String{
    val sdf = SimpleDateFormat("yyyy-MM-dd", LocaleHelper.appLocale)
    val cal = Calendar.getInstance()
    return sdf.format(cal.time)
}

