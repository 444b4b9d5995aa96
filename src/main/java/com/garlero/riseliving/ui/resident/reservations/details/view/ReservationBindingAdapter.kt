/*
 * Data-binding adapters that fill TextViews on the reservation details screen from reservation
 * fields, and show or hide them. Each adapter is a standalone function that the binding layer
 * calls with the view and the bound value, so they share no state and need no call order. The
 * booking-date adapter picks one of four text shapes from the amenity booking type, the full-day
 * flag and the number of timings. The other adapters either prefix a string-resource label to a
 * value or hide the view when its text is empty.
 */
package com.garlero.riseliving.ui.resident.reservations.details.view

import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.models.staff.details.ReservationsDetailsResponse
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.TimeUtil.addMinutesToTime12h
import com.garlero.riseliving.utils.TimeUtil.getTimeFromServerTime
import com.garlero.riseliving.utils.TimeUtil.isSameDate
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible

/**
 * Only toggles visibility and leaves the text to another binding. An empty string hides the view
 * the same way null does.
 */
@BindingAdapter(value = ["textVisibility"])
fun bindTextViewViewVisibility(view: TextView, textValue: String?) {
    if (textValue.isNullOrEmpty()) {
        view.gone()
    } else {
        view.visible()
    }
}

@BindingAdapter(value = ["bookingsDate"])
fun bindBookingsDate(tvDate: TextView, reservationData: ReservationsDetailsResponse.ReservationData?) {
    // Sets the created date first, so it stays on screen when either time is null or the
    // formatting below throws. A null created value clears the text.
    tvDate.text = reservationData?.created?.let { TimeUtil.getDateFromLists(it) }
    try {
        // The text is assigned only after the whole string is built, so a failure part way through
        // keeps the created-date text.
        reservationData?.timefrom?.let { timeFrom ->
            reservationData.timeto?.let { timeTo ->
                tvDate.text = if (isSameDate(tvDate.context, timeFrom, timeTo)) {
                    TimeUtil.convertFormatToFormatWithTimezone(
                        inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        format = "EEEE MMMM d",
                        dateToConvert = timeFrom
                    ) + if (reservationData.amenity?.bookingType == "daywise" && reservationData.amenity?.isFulldayBooking == true) "" else ", ${
                        getTimeFromServerTime(reservationDate = timeFrom, context = tvDate.context)
                    } - ${
                        getTimeFromServerTime(
                            reservationDate = addMinutesToTime12h(
                                minutes = 1,
                                timetoconvert = timeTo
                            ), context = tvDate.context
                        )
                    }"
                } else if (reservationData.amenity?.bookingType == "daywise" && reservationData.amenity?.isFulldayBooking == true) {
                    // Full-day daywise booking over different dates: start and end dates joined by
                    // " - ", with no times.
                    TimeUtil.convertFormatToFormatWithTimezone(
                        inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        format = "EEEE MMMM d",
                        dateToConvert = timeFrom
                    ) + " - " + TimeUtil.convertFormatToFormatWithTimezone(
                        inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        format = "EEEE MMMM d",
                        dateToConvert = timeTo
                    )
                } else if (reservationData.amenity?.bookingType == "hourly" && (reservationData.reservationTimingsList?.size
                        ?: 0) > 1
                ) {
                    // Hourly booking with more than one timing: a date range followed by one
                    // start-to-end time range. A null timings list counts as zero and falls
                    // through to the last branch.
                    TimeUtil.convertFormatToFormatWithTimezone(
                        inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        format = "EEEE MMMM d",
                        dateToConvert = timeFrom
                    ) + " - " + TimeUtil.convertFormatToFormatWithTimezone(
                        inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        format = "EEEE MMMM d",
                        dateToConvert = timeTo
                    ) + ", ${
                        getTimeFromServerTime(reservationDate = timeFrom, context = tvDate.context)
                    } - ${
                        getTimeFromServerTime(
                            reservationDate = addMinutesToTime12h(
                                minutes = 1,
                                timetoconvert = timeTo
                            ), context = tvDate.context
                        )
                    }"
                } else {
                    // Any other booking that spans dates: start date and start time, then end date
                    // and end time, each pair joined by a comma.
                    TimeUtil.convertFormatToFormatWithTimezone(
                        inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        format = "EEEE MMMM d",
                        dateToConvert = timeFrom
                    ) + ", ${
                        getTimeFromServerTime(reservationDate = timeFrom, context = tvDate.context)
                    } - ${
                        TimeUtil.convertFormatToFormatWithTimezone(
                            inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            format = "EEEE MMMM d",
                            dateToConvert = timeTo
                        )
                    }, ${
                        getTimeFromServerTime(
                            reservationDate = addMinutesToTime12h(
                                minutes = 1,
                                timetoconvert = timeTo
                            ), context = tvDate.context
                        )
                    }"
                }
            }
        }
    } catch (e: Exception) {
        // Keep the created date shown when the reservation times can't be formatted
    }
}

@BindingAdapter(value = ["userDetail"])
fun bindBookedBy(tvBookedBy: TextView, userDetail: UsersId?) {
    // Label from getStringLabelWithColon, then a space, then the user's display name.
    tvBookedBy.text =
        "${Utils.getStringLabelWithColon(tvBookedBy.context, R.string.reservation_booked_by)} ${userDetail?.userDisplayName}"
}

@BindingAdapter("amountDue")
fun bindAmountDue(tvAmountDue: TextView, amountDue: Double?) {
    // The first $ is a literal dollar sign, placed before the amount rounded to two places.
    tvAmountDue.text =
        "${Utils.getStringLabelWithColon(tvAmountDue.context, R.string.common_amount_due)} $${
            amountDue?.let {
                MathUtil.roundAndShowDouble(it, places = 2)
            }
        }"
}

@BindingAdapter("bookingId")
fun bindBookingId(tvBookingId: TextView, bookingId: String?) {
    tvBookingId.text = "${tvBookingId.resources.getString(R.string.reservation_id)} $bookingId"
}

@BindingAdapter("confirmDate")
fun bindConfirmDate(tvConfirmDate: TextView, confirmDate: String?) {
    // A null date leaves both text and visibility as they were. This adapter only ever shows the
    // view and never hides it.
    confirmDate?.let {
        tvConfirmDate.text = TimeUtil.convertFormatToFormatWithTimezone(
            inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            format = "EEEE, MMM d",
            dateToConvert = it
        ).toString()
        tvConfirmDate.visible()
    }
}

/**
 * With a single attribute, requireAll = false changes nothing. Unlike textVisibility, this adapter
 * also writes the text, and only when the text is non-empty.
 */
@BindingAdapter(value = ["textValue"], requireAll = false)
fun bindTextView(textView: TextView, textValue: String?) {
    if (textValue.isNullOrEmpty()) {
        textView.gone()
    } else {
        textView.text = textValue
        textView.visible()
    }
}
