/*
 * Wraps a MaterialCalendarView in range-selection mode and turns the user's choice into the first
 * and last dates as strings. The single-day listener and the range listener both lead to
 * onRangeSelected. That method clears a choice starting before today when past dates are not
 * allowed; otherwise it stores both dates and tells the listener. initCalendar must run before any
 * choice is reported, while setEventDatesDecorator works on its own.
 */
package com.garlero.riseliving.ui.staff.reservations.newBooking.viewHelpers

import android.content.Context
import android.graphics.Typeface
import android.text.style.StyleSpan
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A calendar where a range of days (or one day) is chosen; [dateFrom] and [dateTo] are its first and last days
 * ("yyyy-MM-dd"). Days before today can be chosen when [isPastDateAllowed].
 */
class CalendarMultiDayController(
    private val calendar: MaterialCalendarView,
    context: Context,
    private val selectedDays: List<CalendarDay>?,
    private val listener: Listener,
    private val isPastDateAllowed: Boolean
) {

    interface Listener {
        fun onInvalidDateSelected()
        fun onDateSelected()
    }

    var dateFrom: String? = null
    var dateTo: String? = null

    private fun format(day: CalendarDay) = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.date)

    fun initCalendar(context: Context, type: String) {
        calendar.selectionMode = MaterialCalendarView.SELECTION_MODE_RANGE
        selectedDays?.forEach { calendar.setDateSelected(it, true) }
        // A single selected day is reported as a one-day range, so dateFrom equals dateTo until a
        // range replaces it.
        calendar.setOnDateChangedListener { _, day, selected ->
            if (selected) onRangeSelected(day, day)
        }
        // The ends of the list the calendar passes are taken as the range's first and last days;
        // an empty list changes nothing.
        calendar.setOnRangeSelectedListener { _, days ->
            if (days.isNotEmpty()) onRangeSelected(days.first(), days.last())
        }
    }

    private fun onRangeSelected(first: CalendarDay, last: CalendarDay) {
        // Only the first day is checked. For example, a range from yesterday to tomorrow is
        // cleared and reported invalid, while one from today onward is kept.
        if (!isPastDateAllowed && first.isBefore(CalendarDay.today())) {
            calendar.clearSelection()
            listener.onInvalidDateSelected()
            return
        }
        dateFrom = format(first)
        dateTo = format(last)
        listener.onDateSelected()
    }

    /** Shows today in bold. */
    fun setEventDatesDecorator() {
        calendar.addDecorator(object : DayViewDecorator {
            override fun shouldDecorate(day: CalendarDay) = day == CalendarDay.today()
            override fun decorate(view: DayViewFacade) = view.addSpan(StyleSpan(Typeface.BOLD))
        })
    }
}
