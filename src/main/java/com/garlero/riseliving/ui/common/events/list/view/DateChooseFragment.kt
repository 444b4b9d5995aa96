/*
 * Lets the user pick a date range on a calendar and hands it to a DateSelectListener.
 * onViewCreated first wires the back and submit buttons, then builds the
 * CalendarMultiDayController. Each time a range is selected, the controller's callback turns the
 * selected dates into start and end strings in the property's time zone and makes submit
 * clickable. Submit passes those strings to the listener, if one was set through
 * setDateSelectListener, and then navigates back. The listener is a plain field, not part of the
 * arguments Bundle, so the caller must set it after newInstance.
 */
package com.garlero.riseliving.ui.common.events.list.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.garlero.riseliving.R
import com.garlero.riseliving.setButtonClickableState
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.events.listener.DateSelectListener
import com.garlero.riseliving.ui.staff.reservations.newBooking.viewHelpers.CalendarMultiDayController
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone

class DateChooseFragment : BaseFragment() {
   /**
    * Assigned in initRangeCalendar; the selection callback reads it, which only happens after that
    * assignment.
    */
   lateinit var calendarMultiDayController : CalendarMultiDayController
    /**
     * Both strings stay empty until the first valid selection and are overwritten on every later
     * one.
     */
    var startDate = ""
    var endDate = ""
    var listener: DateSelectListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.choose_date_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setOnClickListeners()
        initRangeCalendar(view)
    }

    /**
     * sets the back and submit actions; submit stays disabled until a date range is selected
     */
    private fun setOnClickListeners() {
        view?.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            activity?.onBackPressed()
        }
        // The !! is safe to reach only after onCreateView has returned the layout, which is the
        // case in onViewCreated.
        setButtonClickableState(view?.findViewById<View>(R.id.btnSubmitDate)!!,false)
        view?.findViewById<Button>(R.id.btnSubmitDate)?.setOnClickListener {
            // With no listener set, the dates go nowhere, but the screen still closes.
            listener?.onClickConfirm(startDate,endDate)
            activity?.onBackPressed()
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the screen view is logged again whenever the user returns here.
        if(dataManager.isResident)
            sendFirebaseAnalyticsScreenView(analyticsNames.residentEventDateFilter)
        else
            sendFirebaseAnalyticsScreenView(analyticsNames.staffEventDateFilter)
    }

    private fun initRangeCalendar(view: View) {
        // Reads the fragment's own view, the same object as the parameter; the cast throws if the
        // layout lacks mcvDateCalendar.
        val multiDayCalendar = this.view?.findViewById<MaterialCalendarView>(R.id.mcvDateCalendar) as MaterialCalendarView
        calendarMultiDayController = CalendarMultiDayController(multiDayCalendar, view.context, null,  object : CalendarMultiDayController.Listener {
            // An invalid selection is ignored: the last valid dates and the submit button's state
            // are left as they were.
            override fun onInvalidDateSelected() {

            }

            override fun onDateSelected() {
                startDate=""
                endDate=""
                val dateFrom = calendarMultiDayController.dateFrom
                // If the range starts today, the start is the current time rather than midnight,
                // so the range never reaches back into earlier hours of today.
                startDate = if (DateUtils.isCurrentDate(dateFrom)){
                    TimeUtilsPropertyTimeZone.getCurrentTimeWithDate(dataManager.propertyTimezone)
                }else{
                    TimeUtilsPropertyTimeZone.getStartTimeOfDate(dateFrom,dataManager.propertyTimezone)
                }
                val dateTo = calendarMultiDayController.dateTo
                // The end is always the end of the last selected day, whether or not that day is
                // today.
                endDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(dateTo,dataManager.propertyTimezone)
                setButtonClickableState(this@DateChooseFragment.view?.findViewById<View>(R.id.btnSubmitDate)!!,true)
            }
        },false)
        calendarMultiDayController.initCalendar(view.context, "PACKAGE")
        calendarMultiDayController.setEventDatesDecorator()
    }

    companion object {

        const val TAG = "DateChooseFragment"

        fun newInstance(args: Bundle): DateChooseFragment {
            val fragment = DateChooseFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Must be called before the user submits, or the chosen range is dropped.
     */
    fun setDateSelectListener(listener: DateSelectListener) {
        this.listener = listener
    }

}
