package com.garlero.riseliving.models.common

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.LocaleHelper
import java.text.SimpleDateFormat
import java.util.Calendar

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

fun getCurrentDate(): String{
    val sdf = SimpleDateFormat("yyyy-MM-dd", LocaleHelper.appLocale)
    val cal = Calendar.getInstance()
    return sdf.format(cal.time)
}
