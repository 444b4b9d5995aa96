package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.resident.visitors.SMSData

import io.realm.RealmList
import io.realm.RealmObject

import java.io.Serializable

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

    public override fun clone(): VisitInfo {
        return try {
            super.clone() as VisitInfo
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
            this
        }
    }

    init {
        expanded = false
    }
}
