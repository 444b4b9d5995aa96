/*
 * Wraps the platform DatePickerDialog and TimePickerDialog and returns choices as strings through
 * callbacks. Dates use one SimpleDateFormat held by the instance, in the app locale. Both date
 * pickers are limited by limit to the span from today through today plus validity days. The time
 * picker formats in the device's 12/24-hour pattern and calls onClear instead of onSelected for
 * any time not later than minimumTime.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.uiControllers

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.text.format.DateFormat
import androidx.lifecycle.LifecycleOwner
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.LocaleHelper
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The date and time pickers of the guest schedule: dates from today up to the property's pass validity (days ahead),
 * answered as "yyyy-MM-dd"; times in the device's 12/24-hour format, an end time only after the start time.
 */
class TimeDatePickerController(
    private val activity: Activity,
    private val lifecycleOwner: LifecycleOwner,
    private val dbHelper: DBHelper
) {
    /**
     * Shared by getCurrentDate, showSpecificDatePicker and format. SimpleDateFormat is not
     * thread-safe, so all calls should stay on one thread.
     */
    private val serverDate = SimpleDateFormat("yyyy-MM-dd", LocaleHelper.appLocale)

    fun getCurrentDate(): String = serverDate.format(Calendar.getInstance().time)

    /**
     * Only this picker reports cancel and dismiss. Dismiss also follows a normal pick, so
     * onDismiss runs after onSelected as well as after cancelling.
     */
    fun showDatePicker(validity: Int, onCancel: () -> Unit, onDismiss: () -> Unit, onSelected: (String) -> Unit) {
        val today = Calendar.getInstance()
        val dialog = DatePickerDialog(activity, { _, year, month, day ->
            onSelected(format(year, month, day))
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
        limit(dialog, validity)
        dialog.setOnCancelListener { onCancel() }
        dialog.setOnDismissListener { onDismiss() }
        dialog.show()
    }

    fun showSpecificDatePicker(current: String?, validity: Int, onSelected: (String) -> Unit) {
        val shown = Calendar.getInstance()
        // A null or unparsable current value leaves the picker opening on today.
        current?.let { runCatching { serverDate.parse(it) }.getOrNull()?.let { date -> shown.time = date } }
        val dialog = DatePickerDialog(activity, { _, year, month, day ->
            onSelected(format(year, month, day))
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH))
        limit(dialog, validity)
        dialog.show()
    }

    /**
     * onSelected receives the formatted text and the picked Calendar, typed as Any?.
     */
    fun showTimePicker(minimumTime: String?, onClear: () -> Unit, onSelected: (String, Any?) -> Unit) {
        val is24Hour = DateFormat.is24HourFormat(activity)
        val pattern = if (is24Hour) "HH:mm" else "hh:mm a"
        val now = Calendar.getInstance()
        TimePickerDialog(activity, { _, hour, minute ->
            val picked = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, hour)
                set(Calendar.MINUTE, minute)
            }
            // Compares minutes since midnight. With a minimum of "09:30" (570), picking 09:30 or
            // earlier calls onClear and 09:31 (571) is accepted. A null or unparsable minimum
            // accepts any time.
            if (minimumTime != null && minutesOfDay(minimumTime)?.let { hour * 60 + minute <= it } == true) {
                onClear()
            } else {
                onSelected(SimpleDateFormat(pattern, LocaleHelper.appLocale).format(picked.time), picked)
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), is24Hour).show()
    }

    private fun limit(dialog: DatePickerDialog, validity: Int) {
        val today = Calendar.getInstance()
        // The lower bound is set a second before now, so today's date remains selectable.
        dialog.datePicker.minDate = today.timeInMillis - 1000
        // E.g. validity 30 on 1 March allows dates through 31 March. Validity 0 allows today only.
        today.add(Calendar.DAY_OF_MONTH, validity)
        dialog.datePicker.maxDate = today.timeInMillis
    }

    private fun format(year: Int, month: Int, day: Int): String =
        serverDate.format(Calendar.getInstance().apply { set(year, month, day) }.time)

    private fun minutesOfDay(time: String): Int? {
        // The 12-hour pattern is used when the text has an AM or PM marker, so both formats
        // showTimePicker produces can be compared.
        val pattern = if (time.contains("AM", true) || time.contains("PM", true)) "hh:mm a" else "HH:mm"
        val date = runCatching { SimpleDateFormat(pattern, LocaleHelper.appLocale).parse(time) }.getOrNull() ?: return null
        val calendar = Calendar.getInstance().apply { this.time = date }
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
    }
}
