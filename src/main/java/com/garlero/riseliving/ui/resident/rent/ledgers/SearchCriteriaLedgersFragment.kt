/*
 * Presents a date-range filter dialog that collects a start and end date and reports the result to
 * a host listener. Both dates are kept as "yyyy-MM-dd" strings in startDate and endDate. A host
 * may preset them before the view is created, and initUI then shows them as "MMM d, yyyy". Tapping
 * a date row opens a picker, and each pick rewrites that string, recomputes isTimeValid and
 * refreshes its label. Apply validates the range and either shows an alert or dismisses and calls
 * onClickSearch, while Clear All empties both dates and calls onClearAll.
 */
package com.garlero.riseliving.ui.resident.rent.ledgers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import org.jetbrains.anko.alert

class SearchCriteriaLedgersFragment : BaseDialogFragment() {

    private var searchFragmentListener: SearchFragmentListener? = null
    /**
     * An empty string means no date is chosen. The field is public so a host can preset it before
     * showing the dialog and read it back after onClickSearch.
     */
    var startDate: String = ""
    var endDate: String = ""
    /**
     * Starts true and changes only inside checkTimeLowerMaximum, so it reflects the most recent
     * pick that parsed without error.
     */
    private var isTimeValid = true
    private var analyticsNames: AnalyticsNames? = null
    /**
     * Both pickers share this calendar. A picker opened with no stored date of its own starts at
     * whatever date the other picker last loaded into it, or at the current date if neither has
     * run.
     */
    val now = Calendar.getInstance()

    companion object{
        const val TAG = "search_criteria_search"
    }
    fun setListener(searchFragmentListener: SearchFragmentListener) {
        this.searchFragmentListener = searchFragmentListener
    }

    override fun onResume() {
        super.onResume()
        // analyticsNames is assigned in initUI during onViewCreated, which runs before onResume,
        // so the screen view is reported on each resume.
        analyticsNames?.residentPaymentHistoryFilter?.let { sendFirebaseAnalyticsScreenNameView(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_criteria_ledger, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        setOnClickListeners()
    }

    private fun initUI() {
        analyticsNames = AnalyticsNames()

        // Preset dates are reformatted only for display, and the stored string stays in
        // "yyyy-MM-dd".
        if (startDate.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvStartDate).text = TimeUtil.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd", "MMM d, yyyy", startDate)
        }
        if (endDate.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvEndDate).text = TimeUtil.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd", "MMM d, yyyy", endDate)
        }
    }

    private fun setOnClickListeners() {
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<Button>(R.id.btnApply).setOnClickListener {
            // The checks run in a fixed order: a missing start date is reported first, then a
            // missing end date, then an end date that falls before the start. Only the first
            // failing check shows an alert.
            when {
                // The alert appears only when the fragment has a context and both strings resolve.
                // Otherwise the tap does nothing.
                startDate.isEmpty() -> context?.resources?.getString(R.string.common_select_start_date)?.let {
                    context?.resources?.getString(R.string.common_alert)?.let { it1 ->
                        showDialogAlert(
                            it,
                            it1
                        )
                    }
                }
                endDate.isEmpty() -> context?.resources?.getString(R.string.common_select_end_date)?.let {
                    context?.resources?.getString(R.string.common_alert)?.let { it1 ->
                        showDialogAlert(
                            it,
                            it1
                        )
                    }
                }
                !isTimeValid -> context?.resources?.getString(R.string.common_invalid_date)?.let {
                    context?.resources?.getString(R.string.common_alert)?.let { it1 ->
                        showDialogAlert(
                            it,
                            it1
                        )
                    }
                }
                else -> {
                    // startDate and endDate still hold the chosen range here, so the listener can
                    // read them from this fragment.
                    dismiss()
                    searchFragmentListener?.onClickSearch()
                }
            }
        }
        requireView().findViewById<Button>(R.id.btnClearAll).setOnClickListener {
            // isTimeValid is not reset here, but Apply rejects empty dates before it consults that
            // flag.
            startDate = ""
            endDate = ""
            requireView().findViewById<TextView>(R.id.tvStartDate).text = ""
            requireView().findViewById<TextView>(R.id.tvEndDate).text = ""
            searchFragmentListener?.onClearAll()
        }
        requireView().findViewById<ConstraintLayout>(R.id.clStartDate).setOnClickListener {
            setStartDate()
        }
        requireView().findViewById<ConstraintLayout>(R.id.clEndDate).setOnClickListener {
            setEndDate()
        }
    }

    /**
     * Shows nothing if either string is null. The single OK button only closes the alert.
     */
    fun showDialogAlert(alertText: String?, title: String?) {
        if (alertText != null && title != null) {
            val dialog = (activity as Context).alert(alertText, title) {
                positiveButton(R.string.common_ok) { it.dismiss() }
            }.show()
        }
    }

    private fun setStartDate() {
        val onDateSetListener: DatePickerDialog.OnDateSetListener =
            DatePickerDialog.OnDateSetListener { datepickerdialog, year, month, day ->
                startDate = TimeUtil.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd", "yyyy-MM-dd", "$year-${month.plus(
                    1)}-$day")
                // Validity is recomputed after every pick, so Apply sees the current range.
                checkTimeLowerMaximum()
                requireView().findViewById<TextView>(R.id.tvStartDate).text = TimeUtil.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd", "MMM d, yyyy", startDate)
            }

        // Seeds the picker with the stored start date when one exists, by moving the shared
        // calendar to it.
        if (startDate.isNotEmpty()) {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", LocaleHelper.appLocale)
            simpleDateFormat.parse(startDate)?.let {
                now.time = it
            }
        }
        // Calendar.MONTH is zero-based, which is the form the picker expects.
        val dpd = DatePickerDialog.newInstance(
            onDateSetListener,
            now[Calendar.YEAR],
            now[Calendar.MONTH],
            now[Calendar.DAY_OF_MONTH])


        dpd.locale = LocaleHelper.appLocale
        dpd.setCancelText((context?.resources?.getString(R.string.common_cancel)))
        dpd.setOkText(context?.resources?.getString(R.string.common_ok))
        context?.let { dpd.accentColor = ContextCompat.getColor(it, R.color.colorAccent) }

        // The picker is shown only while the fragment is attached to an activity.
        activity?.supportFragmentManager?.let {
            dpd.show(it, "Datepickerdialog")
        }
    }

    private fun setEndDate() {
        val onDateSetListener: DatePickerDialog.OnDateSetListener =
            DatePickerDialog.OnDateSetListener { datepickerdialog, year, month, day ->
                endDate = TimeUtil.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd", "yyyy-MM-dd", "$year-${month.plus(
                    1)}-$day")
                checkTimeLowerMaximum()
                requireView().findViewById<TextView>(R.id.tvEndDate).text = TimeUtil.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd", "MMM d, yyyy", endDate)
            }

        // Works the same way as setStartDate, but reads and writes endDate and tvEndDate.
        if (endDate.isNotEmpty()) {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", LocaleHelper.appLocale)
            simpleDateFormat.parse(endDate)?.let {
                now.time = it
            }
        }
        val dpd = DatePickerDialog.newInstance(
            onDateSetListener,
            now[Calendar.YEAR],
            now[Calendar.MONTH],
            now[Calendar.DAY_OF_MONTH])


        dpd.locale = LocaleHelper.appLocale
        dpd.setCancelText((context?.resources?.getString(R.string.common_cancel)))
        dpd.setOkText(context?.resources?.getString(R.string.common_ok))
        context?.let { dpd.accentColor = ContextCompat.getColor(it, R.color.colorAccent) }

        activity?.supportFragmentManager?.let {
            dpd.show(it, "Datepickerdialog")
        }
    }

    // The range is valid only when the end date is not before the start date
    private fun checkTimeLowerMaximum() {
        try {
            // Both dates are rendered to this full timestamp pattern with the same time of day, so
            // the difference between them depends only on the day.
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.appLocale)

            var startTimeFormatString = TimeUtil.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", startDate)
            // If parsing yields null, the time falls back to 0.
            val startTime = format.parse(startTimeFormatString)?.time ?: 0

            val endTimeFormatString = TimeUtil.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", endDate)
            val endTime = format.parse(endTimeFormatString)?.time ?: 0

            // Equal dates give a difference of 0 and count as valid. An end date one day earlier
            // gives a negative difference, and Apply then shows the invalid-date alert.
            isTimeValid = (endTime - startTime) >= 0

        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

    /**
     * The host implements this interface and registers it through setListener. This class calls
     * onClickSearch and onClearAll, but never calls onClickReset.
     */
    interface SearchFragmentListener {
        fun onClickReset()
        fun onClickSearch()
        fun onClearAll()
    }
}
