/*
 * Lets staff close a task, or edit an earlier closure, by recording time spent, cost, notes,
 * parts, photos and meter readings, then submitting them. The task comes from the activity-scoped
 * shared view model. The fragment-scoped view model supplies the labor rate and performs the
 * submit. Picker changes update hours, mins and hoursEffort, and each change recomputes the cost
 * and summary from the loaded labor rate. On submit, the fields and the typed meter values are
 * copied into one CompleteTaskRequest. A successful reply is pushed back to the shared view model
 * before the screen is closed.
 */
package com.garlero.riseliving.ui.staff.taskManager.completeTask.view

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentCompleteTaskBinding
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.staff.tasks.CompleteTaskRequest
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.resident.helper.GettingImagesWithSelectFragment
import com.garlero.riseliving.ui.staff.taskManager.completeTask.viewModel.CompleteTaskViewModel
import com.garlero.riseliving.ui.staff.taskManager.sharedTasks.sharedViewModel.SharedTaskViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import org.jetbrains.anko.alert

/**
 * Reads the "isEdit" boolean from its arguments. When it is true, the form is prefilled from the
 * task's first closure, or from its first estimation.
 */
class CompleteTaskFragment : GettingImagesWithSelectFragment(), View.OnClickListener {

    private var binding: FragmentCompleteTaskBinding? = null
    /**
     * Current picker values; both start at 0 and stay 0 when nothing is chosen.
     */
    private var hours = 0
    private var mins = 0
    private var taskItem: ResultTasks? =null
    /**
     * Stays null until a positive rate arrives, and while it is null calculateAmount does nothing.
     */
    private var laborRate: Float? = null
    private var isEdit: Boolean = false
    /**
     * Filled in the same order as taskItem.meterReadings, so completeTask can match each reading
     * to its field by index.
     */
    private var editTextArrayList: ArrayList<AppCompatEditText>? = null
    /**
     * Holds "HH:MM", or is empty when both pickers are 0; an empty value blocks submit when the
     * hours-effort icon is visible.
     */
    private var hoursEffort: String = ""
    private val completeTaskViewModel: CompleteTaskViewModel by viewModels()
    private lateinit var completeTaskRequest: CompleteTaskRequest
    /**
     * Scoped to the activity, so the task item and the update event are shared with the other task
     * screens.
     */
    private val shareTaskViewModel: SharedTaskViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_complete_task,
            container, false
        )
        return binding?.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initUi so the layout knows whether hours are required.
        binding?.isHrRequired = completeTaskViewModel.getValidateSettingPropertyData()?.hrsMinRequiredClosingTasks
        completeTaskRequest = CompleteTaskRequest()
        // initUi must finish before getLaborRate, because the rate lookup reads taskItem's
        // assignee ids.
        initUi()
        getLaborRate()
    }

    override fun onResume() {
        super.onResume()

        // the complete screen is reported only when arguments exist and this is not an edit
        val screenName = analyticsNames.staffTaskCompleteScreen.takeIf { arguments?.getBoolean("isEdit") == false }
        sendFirebaseAnalyticsScreenView(screenName ?: analyticsNames.staffEditEntry)
    }

    private fun initUi() {
        // A missing argument counts as a new completion, not an edit.
        isEdit = arguments?.getBoolean("isEdit") == true
        initPhotoAdapter(false)
        // The pickers are reset before edit data is loaded, so updatedExistingData can overwrite
        // them.
        initHoursAndMins()

        // set task item details
        taskItem = shareTaskViewModel.getTaskItem()

        binding?.let { binding ->
            binding.llAddPictures.setOnClickListener(this)
            binding.btnSubmit.setOnClickListener(this)
            binding.tvHoursEffort.setOnClickListener(this)
            binding.etCost.addTextChangedListener(textWatcher)

            binding.tvLaborHours.text = Utils.getStringLabelWithColon(context,R.string.workorder_tasks_labour_hours)
            binding.tvLaborRate.text = Utils.getStringLabelWithColon(context,R.string.workorder_labor_rate)

            // Loads the edit values into completeTaskRequest before it is given to the binding
            // below.
            if (isEdit) {
                updatedExistingData()
            }

            completeTaskRequest.setTaskType(taskItem?.taskType)
            binding.taskItem = completeTaskRequest

            // Adds one grey edit text per reading; its hint is the reading label and its text is
            // any value already saved.
            if (!taskItem?.meterReadings.isNullOrEmpty()) {
                editTextArrayList = ArrayList()
                for (item in taskItem?.meterReadings!!) {
                    val editText = AppCompatEditText(ContextThemeWrapper(context, R.style.GreyEditText))
                    val lp: LinearLayout.LayoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    lp.topMargin = ViewUtil.dpToPx(10, context)
                    lp.marginStart = ViewUtil.dpToPx(10, context)
                    lp.marginEnd = ViewUtil.dpToPx(10, context)

                    val px15 = ViewUtil.dpToPx(15, context)
                    val px5 = ViewUtil.dpToPx(5, context)
                    editText.setPadding(px5, px5, 0, px15)
                    editText.layoutParams = lp
                    editText.hint = item.reading
                    if (!item.value.isNullOrBlank()) {

                        editText.setText(item.value)
                    }

                    context?.let {
                        editText.setTextColor(ContextCompat.getColor(it, R.color.textColorPrimary))
                    }
                    binding.metersCont.addView(editText)
                    editTextArrayList?.add(editText)
                }
            }
        }
    }

    private fun updatedExistingData() {
        if (!taskItem?.closure.isNullOrEmpty()) {
            // Only reached when closure is non-empty. The estimation hours are used only if the
            // first closure has no hours.
            val strHours = taskItem?.closure?.first()?.hours  ?: taskItem?.estimation?.first()?.hours
            if (!strHours.isNullOrEmpty()) {
                // Parses "H:MM", e.g. "2:05" gives hours 2 and, after "05" loses its leading zero,
                // mins 5. A part that does not parse leaves that value unchanged.
                strHours.substringBefore(":").trim().toIntOrNull()?.let { hours = it }
                strHours.substringAfter(":").removePrefix("0").trim().toIntOrNull()?.let { mins = it }
            }
        }
        binding?.pickerHours?.value = hours
        binding?.pickerMin?.value = mins

        val txtH = String.format("%02d", hours)
        val txtM = String.format("%02d", mins)
        // Same "HH:MM" format as the picker listener, so an unchanged edit still passes the submit
        // check.
        hoursEffort = "$txtH:$txtM"
        binding?.tvHoursEffort?.text = "${resources.getQuantityString(R.plurals.common_hours_count, hours, hours)} ${
            resources.getQuantityString(
                R.plurals.common_minutes_count,
                mins,
                mins
            )
        }"

        // Photos come from the first closure, or else from the first estimation; if neither has
        // any, the list is left empty after the clear.
        selectedPhotoItem.clear()
        selectedPhotoItem.addAll(
            taskItem?.closure?.firstOrNull()?.images
                ?: taskItem?.estimation?.first()?.images ?: selectedPhotoItem)
        adapterPhoto?.updatePhotoList(selectedPhotoItem)

        // Each text field uses the closure value, then the estimation value, then an empty string.
        completeTaskRequest.setNotes(taskItem?.closure?.firstOrNull()?.notes
            ?: taskItem?.estimation?.first()?.notes ?: "")
        completeTaskRequest.setPartsUsed(taskItem?.closure?.firstOrNull()?.parts
            ?: taskItem?.estimation?.first()?.parts ?: "")
        completeTaskRequest.setCost(taskItem?.closure?.firstOrNull()?.cost
            ?: taskItem?.estimation?.first()?.cost ?: "")
    }

    private fun initHoursAndMins() {
        binding?.let {
            // Values are set before the listeners are attached. mins is still 0 at this point,
            // because edit data is loaded later in initUi.
            it.pickerHours.value = 0
            it.pickerMin.value = 0
            it.pickerHours.setOnValueChangedListener { _, _, newVal ->
                onValueChangeListenerImpl(newVal, true)
            }
            it.pickerMin.value = mins
            it.pickerMin.setOnValueChangedListener { _, _, newVal ->
                onValueChangeListenerImpl(newVal, false)
            }
        }
    }

    /**
     * Stores the changed picker value and recomputes the cost. It then shows the duration, e.g.
     * hours 1 and mins 5 give "01:05", or clears hoursEffort when both values are 0.
     */
    private fun onValueChangeListenerImpl(newVal: Int, isPickerHoursValueChange: Boolean) {
        binding?.let {
            if (isPickerHoursValueChange) {
                hours = newVal
            } else {
                mins = newVal
            }
            calculateAmount()

            if (hours != 0 || mins != 0) {
                val txtH = String.format("%02d", hours)
                val txtM = String.format("%02d", mins)
                hoursEffort = "$txtH:$txtM"
                it.tvHoursEffort.text =
                    "${context?.resources?.getQuantityString(R.plurals.common_hours_count, hours, hours)} ${
                        context?.resources?.getQuantityString(
                            R.plurals.common_minutes_count,
                            mins,
                            mins
                        )
                    }"
            } else {
                hoursEffort = ""
                it.tvHoursEffort.text = context?.resources?.getString(R.string.workorder_hours_effort_label)
            }
        }
    }

    /**
     * Converts the logged time to money at the hourly rate. For example, a rate of 30 with 2h 15m
     * gives 30*2 + 30/60*15 = 67.5. A total of zero clears the cost field and hides the summary.
     */
    private fun calculateAmount() {
        binding?.let { binding ->
            laborRate?.let {
                val totalHours = it * (hours) + it / 60 * (mins)
                if (totalHours > 0.0) {
                    // This setText fires textWatcher, which writes tvAmountSummary first. The
                    // formatted amount set just below then replaces that text.
                    binding.etCost.setText(MathUtil.roundAndShowDouble(totalHours.toDouble(), 2).toString())
                    binding.tvHoursSummary.text = "${hours}h ${mins}m"
                    binding.tvAmountSummary.text =
                        "${context?.resources?.getString(R.string.common_currency_dollar)}${MathUtil.roundAndShowDouble(
                            totalHours.toDouble(), 2, "###,###,##0.00"
                        )}"
                    binding.mainLayoutSummary.visible()
                } else {
                    binding.etCost.setText("")
                    binding.mainLayoutSummary.gone()
                }
            }
        }
    }

    /**
     * Keeps the amount summary in step with a cost the user types by hand. Text that is not a
     * number leaves the summary unchanged.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            s?.let {
                if (s.toString().toDoubleOrNull() != null) {
                    // Rounds to two decimals first, then passes the result to
                    // MathUtil.roundToDigit for display.
                    val rate = MathUtil.roundAndShowDouble(it.toString().toDouble(), 2)
                    binding?.tvAmountSummary?.text =
                        "${context?.resources?.getString(R.string.common_currency_dollar)}${MathUtil.roundToDigit(rate.toFloat())}"
                }
            }
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }
    }

    private fun getLaborRate() {
        // The observer is registered before the request, so the Loading state and the reply reach
        // it.
        completeTaskViewModel.laborRateEvent.observe(viewLifecycleOwner) { data ->
            hideProgress()
            when (data) {
                is Result.Success -> {
                    data.data.data?.rate?.let { rate ->
                        laborRate = if (rate > 0f) rate else null
                    }
                    laborRate?.let {
                        val finalLaborRate =
                            "${context?.resources?.getString(R.string.common_currency_dollar)}${
                                MathUtil.roundAndShowDouble(it.toDouble(), 2, "###,###,##0.00")
                            }/Hr"
                        binding?.tvRateSummary?.text = finalLaborRate
                    }
                }
                is Result.Loading -> showProgress()
                is Result.Failure -> toast(data.exception.message ?: "")
            }
        }
        // Looks up the rate for the assigned user first, then for the assigned group, and falls
        // back to an empty id.
        completeTaskViewModel.getLaborRateStaff(
            (taskItem?.assignedToUser?.id ?: taskItem?.assignedToGroup?.id ?: "").toString()
        )
    }

    private fun completeTask() {
        completeTaskRequest.apply {
            dataManager.getFirstName()?.let { firstname = it }
            dataManager.getLastName()?.let { lastname = it }
            tasksId = taskItem?.id.toString()
            // Keeps the request's existing priority when the task has none.
            priority = taskItem?.priority ?: priority
            loggedHours = hours
            loggedMinutes = mins
            hoursEffort = this@CompleteTaskFragment.hoursEffort
            serviceId =  taskItem?.serviceId.toString()
            propertyId = taskItem?.propertyId.toString()
            // The completion date is always the current device time, even when editing.
            taskCompleteDate = TimeUtil.msToServerFormatCompleteTask(System.currentTimeMillis())
            images?.clear()
            images?.addAll(selectedPhotoItem)

            if(!taskItem?.meterReadings.isNullOrEmpty()) {
                taskItem?.meterReadings?.apply {
                    if (this.isNotEmpty()) {
                        // This assigns the request's meterReadings, not the task's list. The loop
                        // then fills it through getMeterReadings().
                        meterReadings = ArrayList()
                        for (i in this.indices) {
                            this[i]?.let { meterReadings ->
                                meterReadings.value = editTextArrayList?.get(i)?.text.toString()
                                getMeterReadings()?.add(meterReadings)
                            }
                        }
                    }
                }
            }
        }

        // Submit can be pressed more than once. The guard attaches only one observer, so a success
        // is not handled twice or the screen popped twice.
        if (!completeTaskViewModel.completeTaskEvent.hasObservers()) completeTaskViewModel.completeTaskEvent.observe(viewLifecycleOwner) { data ->
            hideProgress()
            when (data) {
                is Result.Success -> {
                    data.data.taskResult?.apply {
                        // Updates the shared task and signals its id, so the detail screen can
                        // refresh before this fragment is closed.
                        shareTaskViewModel.setTaskItem(this)
                        shareTaskViewModel.updateTasksDetailEvent.value = this.id
                        displayError(data.data.msg)
                        activity?.onBackPressed()
                    }
                }
                is Result.Loading -> showProgress()
                is Result.Failure -> displayError(data.exception.message)
            }
        }

        // isEdit lets the view model choose between a new completion and an update.
        completeTaskViewModel.completeTask(completeTaskRequest,isEdit)
    }

    override fun onClick(v: View?) {
        binding?.let { binding ->
            when (v?.id) {
                binding.llAddPictures.id -> {
                    showDialogSourceImage()
                }
                binding.tvHoursEffort.id -> {
                    // Tapping the effort label toggles the picker panel.
                    binding.llPickerHours.setVisible(!binding.llPickerHours.isVisible())
                }
                binding.btnSubmit.id -> {
                    hideKeyboard(activity?.currentFocus)

                    // Time is required only while the hours-effort icon is visible. Otherwise,
                    // submitting with 0h 0m sends an empty hoursEffort.
                    if (binding.ivHoursEffort.visibility == View.VISIBLE && hoursEffort.isEmpty()) {
                        val message = resources.getString(R.string.common_select_time)
                        val title = resources.getString(R.string.common_alert)
                        showAlertDialog(message, title,true)
                    } else {
                        completeTask()
                    }
                }
            }
        }
    }

    /**
     * The dialog is built only when a context exists, and shown only if the activity is not
     * finishing. Its OK button simply dismisses it.
     */
    private fun showAlertDialog(alertText: String, title: String, isSelectTimeDialog: Boolean = false) {
        var alertDialog: org.jetbrains.anko.AlertBuilder<AlertDialog>? = null
        context?.let { ctx ->
            alertDialog = ctx.alert(alertText, title) {
                val positiveButton = resources.getString(R.string.common_ok)
                positiveButton(positiveButton) {
                }
            }
        }

        activity?.let {
            if (!it.isFinishing) {
                alertDialog?.show()
            }
        }
    }

    companion object {

        /**
         * The bundle should carry the "isEdit" flag read in initUi and onResume.
         */
        fun newInstance(bundle: Bundle): CompleteTaskFragment {
            return CompleteTaskFragment().apply {
                arguments = bundle
            }
        }
    }
}
