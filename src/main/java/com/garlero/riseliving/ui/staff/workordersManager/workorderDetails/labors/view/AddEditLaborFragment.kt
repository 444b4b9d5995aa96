/*
 * Screen for adding a labor line to a work order, or editing an existing one: the user picks a
 * labor rate and an hour/minute duration, and the screen shows the labor cost, basic tax, markup
 * tax and total. On view creation it builds the hour and minute choices, wires the dropdowns, text
 * watchers and tax switches, then loads the rate list through the view model; in edit mode that
 * load is followed by filling the form from the labor held in the shared work order view model.
 * Choosing a rate asks the view model for a unit exception price that can replace the rate's tax,
 * markup and hourly rate, and exemptions from the arguments are applied after it. Every selection
 * change ends in checkAndCalculateData and updateInfo, which keep the cost fields and their labels
 * in step. The toolbar action sends those fields as one request and, on success, pushes the result
 * to the shared view model and leaves the screen.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.view

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAddEditLaborBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.AddEditLaborResponse
import com.garlero.riseliving.models.common.workorders.AddLaborRequest
import com.garlero.riseliving.models.common.workorders.Labor
import com.garlero.riseliving.models.common.workorders.LaborList
import com.garlero.riseliving.models.common.workorders.LaborListResponse
import com.garlero.riseliving.models.common.workorders.UnitExceptionPriceResponse
import com.garlero.riseliving.onTextChanged
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.viewModel.AddEditLaborViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.roundToInt

/**
 * Hilt generates the Hilt_AddEditLaborFragment superclass named here, which extends BaseFragment;
 * unqualified helpers used below such as dataManager, showProgress, displayError, hideKeyboard and
 * analyticsNames come from that superclass chain.
 */
@AndroidEntryPoint(BaseFragment::class)
class AddEditLaborFragment : Hilt_AddEditLaborFragment(), View.OnClickListener {

    // Instance variables
    private val addEditLaborViewModel: AddEditLaborViewModel by viewModels()
    /**
     * Scoped to the activity, so it outlives this screen: it supplies the labor being edited and
     * receives the saved item and the refresh flags for the work order screens.
     */
    private val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()
    /**
     * Null before onCreateView inflates the layout, so every use goes through a null-safe call.
     */
    private var binding: FragmentAddEditLaborBinding? = null
    /**
     * One request object is reused for every submit; addEditLabor overwrites each field it sends
     * before each call.
     */
    private val addEditLaborRequest = AddLaborRequest()
    /**
     * Set only in edit mode, by setExistingData; calculateDataForEdit reads its rate and
     * percentages, and its id is passed with the save.
     */
    private var labor: Labor? = null
    /**
     * Names are appended in the same order as laborList entries, so one index, positionLaborRate,
     * addresses both lists.
     */
    private val laborsNameList = arrayListOf<String>()
    /**
     * Null until the first successful rate-list response; the exception price response later edits
     * its entries in place.
     */
    private var laborList: ArrayList<LaborList>? = null
    private val laborHoursList = arrayListOf<String>()
    private val laborMinsList = arrayListOf<String>()
    // 0xFFFF marks "no labor rate selected yet"
    private var positionLaborRate = 0xFFFF
    /**
     * These money fields are computed by calculateData or calculateDataForEdit, shown by
     * updateInfo and sent unchanged in the request.
     */
    private var totalCost: Float = 0.0f
    private var laborCost: Float = 0.0f
    private var rate: Float = 0.0f
    private var basicTax: Float = 0.0f
    private var markUpTax: Float = 0.0f
    /**
     * Percentages are whole numbers, such as 8 for 8%; the calculators divide them by 100.
     */
    private var basicTaxPercentage: Float = 0.0f
    private var markupTaxPercentage: Float = 0.0f
    /**
     * Empty means no usable rate is picked; the name watcher clears it when the typed text matches
     * no rate, and the submit check passes it to validate.
     */
    private var laborRateId = ""
    /**
     * True only after an exception price response that carried data for the selected rate;
     * getLaborExceptionPrice resets it before each lookup.
     */
    private var isExceptionRate = false

    // ── Dropdown selection listeners ──────────────────────────────────────────

    private val laborSelectedListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
        positionLaborRate = laborsNameList.indexOf(parent.getItemAtPosition(position) as String)
        // Picking from the list maps the shown name back to its index in laborsNameList, then
        // looks up an exception price for that rate; costs are recomputed when that response
        // arrives.
        getLaborExceptionPrice()
    }

    /**
     * Stores the chosen hour text, resolves the edit-mode rate position if it is still unset, then
     * handles the placeholder and recomputes.
     */
    private val hoursSelectedListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
        addEditLaborViewModel.laborSelectedHour = parent.getItemAtPosition(position) as String
        updateSelectedPositionLabor()
        verifySelectedHours(position)
    }

    /**
     * Same flow as the hour listener, for the minute dropdown.
     */
    private val minutesSelectedListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
        addEditLaborViewModel.laborSelectedMinute = parent.getItemAtPosition(position) as String
        updateSelectedPositionLabor()
        verifySelectedMinutes(position)
    }

    /**
     * The bundle becomes the arguments, from which this screen reads unitId, service_id, isEdit,
     * REDIRECT_WO and the two exemption flags.
     */
    companion object {
        fun newInstance(bundle: Bundle) = AddEditLaborFragment().apply {
            arguments = bundle
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_edit_labor, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the hour and minute lists must exist before init hands them to adapters,
        // updateInfo paints the zeroed totals, and getLaborList registers its observer before
        // starting the fetch.
        createHourMinuteList()
        updateInfo()
        init()
        getLaborList()
        observeLiveData()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffAddLaborFragmentScreen)
    }

    private fun init() {
        // isAdded guards against wiring views when the fragment is no longer attached to its host.
        if (isAdded) {
            binding?.let { binding ->
                binding.ivLaborRate.setOnClickListener(this)
                binding.ivHour.setOnClickListener(this)
                binding.ivMinute.setOnClickListener(this)

                // Item clicks come from the dropdown lists, while the text watchers below catch
                // typed or set text; both routes end in the same recalculation.
                binding.etLaborRate.onItemClickListener = laborSelectedListener
                binding.actHour.onItemClickListener     = hoursSelectedListener
                binding.actMinute.onItemClickListener   = minutesSelectedListener

                binding.etLaborRate.onTextChanged { s -> laborNameTextWatcher(s) }
                binding.actMinute.onTextChanged   { s -> minutesTextWatcher(s) }
                binding.actHour.onTextChanged     { s -> hoursTextWatcher(s) }

                // The adapters are backed by the lists built in createHourMinuteList, so they show
                // exactly those entries.
                context?.let {
                    binding.actHour.setAdapter(
                        ArrayAdapter(it, R.layout.simple_list_item_1_black, laborHoursList)
                    )
                    binding.actMinute.setAdapter(
                        ArrayAdapter(it, R.layout.simple_list_item_1_black, laborMinsList)
                    )
                    binding.tvUserName.text = dataManager.userName
                    ViewUtil.loadAvatarImage(
                        dataManager.getAvatar(),
                        dataManager.symbolName,
                        binding.ivAvatar,
                        it,
                        binding.progressBarAvatar
                    )
                }

                binding.switchBasicTax.setOnCheckedChangeListener { compoundButton, b ->
                    try {
                        checkAndCalculateData()
                        // calculateData fills basicTax even when the switch is off and only leaves
                        // it out of the total, so it is zeroed here; the label and the request
                        // then show no basic tax while the percentage is kept.
                        if (!b) basicTax = 0.0f
                        updateInfo()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                binding.switchMarkupTaxRate.setOnCheckedChangeListener { compoundButton, b ->
                    try {
                        checkAndCalculateData()
                        // Same handling as the basic tax switch, applied to the markup amount.
                        if (!b) markUpTax = 0.0f
                        updateInfo()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Used in edit mode so the labor rate of an existing line can't be changed.
     */
    private fun disableFieldEditing(editText: View) {
        editText.isClickable = false
        editText.alpha = 0.6f
        editText.isEnabled = false
    }

    /**
     * Greys the dropdown arrow as well as disabling it, to match the disabled rate field.
     */
    private fun disableDropImage(imageView: ImageView) {
        imageView.isClickable = false
        imageView.alpha = 0.6f
        imageView.isEnabled = false
        imageView.context?.let {
            imageView.setColorFilter(
                ContextCompat.getColor(it, R.color.grey),
                PorterDuff.Mode.SRC_ATOP
            )
        }
    }

    /**
     * Each arrow icon opens its own dropdown; clicks from any other view match no branch and do
     * nothing.
     */
    override fun onClick(view: View?) {
        binding?.let { bind ->
            val id = view?.id
            when {
                id == bind.ivLaborRate.id -> showDropDown(bind.etLaborRate)
                id == bind.ivHour.id      -> showDropDown(bind.actHour)
                id == bind.ivMinute.id    -> showDropDown(bind.actMinute)
            }
        }
    }

    private fun getLaborExceptionPrice() {
        // Cleared first so that a rate without an exception price is sent as a normal rate.
        isExceptionRate = false
        val size = laborList?.size ?: 0
        // positionLaborRate can hold the 0xFFFF marker or a result of indexOf, so the range check
        // keeps the lookup inside laborList; the request pairs the unitId argument with the rate's
        // id.
        if (positionLaborRate in 0..<size) {
            laborList?.get(positionLaborRate)?.id?.let {
                laborRateId = it
                addEditLaborViewModel.getLaborUnitExceptionPrice(arguments?.getString("unitId"), laborRateId)
            }
        }
    }

    /**
     * Registered once in onViewCreated; each exception price response is written into the selected
     * rate, followed by exemption handling and a recalculation.
     */
    private fun observeLiveData() {
        addEditLaborViewModel.getLaborUnitExceptionPriceEvent.observe(viewLifecycleOwner) { response ->
            hideProgress()
            when (response) {
                is Result.Success -> {
                    (response.data as UnitExceptionPriceResponse).unitExceptionData?.let { unitExceptionData ->
                        isExceptionRate = true
                        val size = laborList?.size ?: 0
                        if (positionLaborRate in 0..<size) {
                            // The exception values overwrite the laborList entry itself, so every
                            // later recalculation for this rate uses them instead of the list's
                            // original values.
                            laborList?.get(positionLaborRate)?.tax       = unitExceptionData.tax
                            laborList?.get(positionLaborRate)?.markUpRate = unitExceptionData.markup
                            laborList?.get(positionLaborRate)?.rate       = unitExceptionData.rate
                        }
                    }
                    // Runs on every success, including one without exception data, so costs are
                    // also recomputed from the rate's own values.
                    updateLaborMarkUpAndTax()
                }
                is Result.Loading -> showProgress()
                is Result.Failure -> displayError(response.exception.message)
            }
        }
    }

    private fun addEditLabor() {
        // The hasObservers check keeps repeated toolbar taps from stacking observers, so one
        // response leads to one set of updates and one back navigation.
        if (!addEditLaborViewModel.addEditLaborEvent.hasObservers()) addEditLaborViewModel.addEditLaborEvent.observe(viewLifecycleOwner) { response ->
            hideProgress()
            when (response) {
                is Result.Success -> {
                    (response.data as AddEditLaborResponse).workOrderItemData?.let { workOrderItemData ->
                        displayError((response.data as AddEditLaborResponse).msg)
                        // These shared LiveData values and the updated flag tell the work order
                        // screens that a labor line changed.
                        sharedWorkOrderViewModel.workOrderLaborUpdated.value = workOrderItemData
                        sharedWorkOrderViewModel.workOrderListUpdate.value = true
                        sharedWorkOrderViewModel.updated = true
                        arguments?.let {
                            // With REDIRECT_WO set, the shared view model reloads the whole work
                            // order before this screen closes.
                            if (it.getBoolean("REDIRECT_WO")) {
                                sharedWorkOrderViewModel.fetchWorkOrderDetails()
                            }
                        }
                        activity?.onBackPressed()
                    }
                }
                is Result.Loading -> showProgress()
                is Result.Failure -> displayError(response.exception.message)
            }
        }
        // The request is filled only after the observer is in place, using the values last
        // computed by the calculators; hours comes from the view model's getTimeInHours.
        addEditLaborRequest.laborRateId              = laborRateId
        addEditLaborRequest.isBillable               = binding?.switchBillable?.isChecked
        addEditLaborRequest.basicTaxPercentage       = basicTaxPercentage
        addEditLaborRequest.basicTaxAmount           = basicTax
        addEditLaborRequest.markupTaxPercentage      = markupTaxPercentage
        addEditLaborRequest.markupTaxAmount          = markUpTax
        addEditLaborRequest.laborCost                = laborCost
        addEditLaborRequest.totalCost                = totalCost
        addEditLaborRequest.isExceptionRate          = isExceptionRate
        addEditLaborRequest.rate                     = rate
        addEditLaborRequest.hours                    = addEditLaborViewModel.getTimeInHours()
        // The name is read by position; toolbarActionButtonClickEvent only calls this method when
        // the rate field text is one of the loaded names.
        addEditLaborRequest.name                     = laborsNameList[positionLaborRate]
        addEditLaborRequest.notes                    = (view?.findViewById<EditText>(R.id.etNotes) as EditText).text.toString()
        addEditLaborViewModel.addEditWorkOrder(
            addEditLaborRequest,
            arguments?.getString("service_id"),
            labor?.id,
            arguments?.getBoolean("isEdit")
        )
    }

    /**
     * Skips when the popup is already open, so a second tap on the arrow does not reopen it.
     */
    private fun showDropDown(editText: AutoCompleteTextView) {
        if (!editText.isPopupShowing) {
            editText.showDropDown()
            hideKeyboard(view)
        }
    }

    // Position 0 of the hour dropdown is the "Select Hour" placeholder;
    // choosing it resets the selected hour to "0" and clears the field.
    private fun verifySelectedHours(position: Int) {
        if (position == 0) {
            if (addEditLaborViewModel.laborSelectedHour == context?.resources?.getString(R.string.common_select_hour)) {
                addEditLaborViewModel.laborSelectedHour = "0"
                binding?.let { bind ->
                    bind.actHour.text?.clear()
                }
            }
        }
        // The recalculation and label refresh run for every position, not only for the
        // placeholder.
        checkAndCalculateData()
        updateInfo()
    }

    // Position 0 of the minute dropdown is the "Select Minute" placeholder;
    // choosing it resets the selected minute to "0" and clears the field.
    private fun verifySelectedMinutes(position: Int) {
        if (position == 0) {
            if (addEditLaborViewModel.laborSelectedMinute == context?.resources?.getString(R.string.common_select_minute)) {
                addEditLaborViewModel.laborSelectedMinute = "0"
                binding?.let { bind ->
                    bind.actMinute.text?.clear()
                }
            }
        }
        checkAndCalculateData()
        updateInfo()
    }

    /**
     * Only an exact match with a loaded name selects a rate and starts the exception lookup; any
     * other text, empty included, clears laborRateId, and the submit check then refuses the save
     * because the text is not in the list.
     */
    private fun laborNameTextWatcher(text: String) {
        if (text.isNotEmpty()) {
            if (laborsNameList.contains(text)) {
                positionLaborRate = laborsNameList.indexOf(text)
                getLaborExceptionPrice()
            } else {
                laborRateId = ""
            }
        } else {
            laborRateId = ""
        }
    }

    /**
     * Only a value from the list counts; typing anything else, such as 75, clears the selected
     * minute.
     */
    private fun minutesTextWatcher(text: String) {
        if (text.isNotEmpty() && laborMinsList.contains(text)) {
            addEditLaborViewModel.laborSelectedMinute = text
            updateSelectedPositionLabor()
            // Look up position of this value to trigger the correct calculation
            val index = laborMinsList.indexOf(text)
            // The index lets verifySelectedMinutes recognise the placeholder at 0; for example the
            // text "15" gives index 16.
            verifySelectedMinutes(index)
        } else {
            addEditLaborViewModel.laborSelectedMinute = ""
        }
    }

    /**
     * Same flow as the minute watcher, checked against the 0 to 200 hour list.
     */
    private fun hoursTextWatcher(text: String) {
        if (text.isNotEmpty() && laborHoursList.contains(text)) {
            addEditLaborViewModel.laborSelectedHour = text
            val index = laborHoursList.indexOf(text)
            updateSelectedPositionLabor()
            verifySelectedHours(index)
        } else {
            addEditLaborViewModel.laborSelectedHour = ""
        }
    }

    /**
     * Chooses the calculator: a selected rate position uses the rate list, while the 0xFFFF marker
     * uses the labor being edited; exceptions are printed and swallowed, keeping whatever values
     * were already assigned.
     */
    private fun checkAndCalculateData() {
        try {
            if (positionLaborRate != 0xFFFF) {
                calculateData()
            } else {
                calculateDataForEdit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateInfo() {
        binding?.let { bind ->
            val totalHours = (addEditLaborViewModel.getTimeInHours() * 60).roundToInt()
            // totalHours actually holds minutes, so 1.5 hours becomes 90 before TimeUtil formats
            // it; the label shows the cost followed by the rate and the duration in parentheses.
            bind.tvCost.text =
                context?.resources?.getString(R.string.common_currency_dollar) +
                        MathUtil.roundToDigit(laborCost, "###,###,##0.00") +
                        "(" + context?.resources?.getString(R.string.common_currency_dollar) +
                        MathUtil.roundToDigit(rate, "###,###,##0.00") + "*" +
                        TimeUtil.getHoursMinutesFromMinutes(context, totalHours) + ")"

            // When a tax switch is off, its label shows a plain zero whatever amount is stored.
            bind.tvBasicTask.text =
                if (bind.switchBasicTax.isChecked)
                    context?.resources?.getString(R.string.common_currency_dollar) +
                            MathUtil.roundToDigit(basicTax, "###,###,##0.00") + "($basicTaxPercentage%)"
                else
                    context?.resources?.getString(R.string.common_currency_dollar) + "0"

            bind.tvMarkUpTax.text =
                if (bind.switchMarkupTaxRate.isChecked)
                    context?.resources?.getString(R.string.common_currency_dollar) +
                            MathUtil.roundToDigit(markUpTax, "###,###,##0.00") + "($markupTaxPercentage%)"
                else
                    context?.resources?.getString(R.string.common_currency_dollar) + "0"

            bind.tvTotalCost.text =
                context?.resources?.getString(R.string.common_currency_dollar) +
                        MathUtil.roundToDigit(totalCost, "###,###,##0.00")
        }
    }

    /**
     * In edit mode, once names are loaded and no rate is chosen yet, this points positionLaborRate
     * at the existing labor's rate name; from then on the 0xFFFF marker is gone and
     * checkAndCalculateData uses calculateData.
     */
    private fun updateSelectedPositionLabor() {
        arguments?.let {
            if (it.getBoolean("isEdit")) {
                if (laborsNameList.isNotEmpty() && positionLaborRate == 0xFFFF) {
                    positionLaborRate = laborsNameList.indexOf(labor?.laborRate?.labor)
                }
            }
        }
    }

    /**
     * The observer is registered before the fetch at the end so the response is not missed; names
     * are appended in list order, which keeps laborsNameList aligned with laborList.
     */
    private fun getLaborList() {
        addEditLaborViewModel.laborListEvent.observe(viewLifecycleOwner) { response ->
            hideProgress()
            when (response) {
                is Result.Success -> {
                    (response.data as LaborListResponse).laborListResponseData?.laborList?.let { laborList ->
                        if (this.laborList == null) this.laborList = arrayListOf()
                        this.laborList?.addAll(laborList)
                        for (laborItem in laborList) {
                            laborsNameList.add(laborItem.labor)
                        }
                        // In edit mode this resolves the existing rate's index now that the names
                        // are available.
                        updateSelectedPositionLabor()
                        val arrayAdapter =
                            context?.let { ArrayAdapter(it, R.layout.simple_list_item_1_black, laborsNameList) }
                        binding?.etLaborRate?.setAdapter(arrayAdapter)
                        // Edit mode fills the form only after the rate list is loaded, because the
                        // rate name is looked up in that list.
                        arguments?.let { if (it.getBoolean("isEdit")) setExistingData() }
                    }
                }
                is Result.Loading -> showProgress()
                is Result.Failure -> displayError(response.exception.message)
            }
        }
        addEditLaborViewModel.getLaborList()
    }

    /**
     * Fills the form from the shared view model's labor record and locks the rate field; the rate
     * text is found by matching laborRateId against the loaded rates, not by a stored name.
     */
    private fun setExistingData() {
        binding?.let { bind ->
            labor = sharedWorkOrderViewModel.laborData
            labor?.let {
                it.laborRateId?.let { id -> laborRateId = id }
                bind.etNotes.setText(it.notes)
                bind.switchMarkupTaxRate.isChecked = it.laborRate?.isMarkupRate() == true
                bind.switchBasicTax.isChecked      = it.laborRate?.isTaxable() == true
                bind.switchBillable.isChecked      = it.isBillable
                disableFieldEditing(bind.etLaborRate)
                disableDropImage(bind.ivLaborRate)
                it.hours?.let { time ->
                    val hours   = time.toInt()
                    // Splits fractional hours: for example 2.25 gives hours 2 and minutes
                    // round(135 - 120) = 15, so the lists are read at 3 and 16, giving "2" and
                    // "15".
                    val minutes = ((time * 60) - (hours * 60)).roundToInt()
                    // hours  position = index in laborHoursList  = hours + 1  (pos 0 = placeholder, pos 1 = "0", ...)
                    // minutes position = index in laborMinsList  = minutes + 1 (pos 0 = placeholder, pos 1 = "0", ...)
                    addEditLaborViewModel.laborSelectedHour   = laborHoursList[hours + 1]
                    addEditLaborViewModel.laborSelectedMinute = laborMinsList[minutes + 1]
                    bind.actHour.setText(addEditLaborViewModel.laborSelectedHour)
                    bind.actMinute.setText(addEditLaborViewModel.laborSelectedMinute)
                }
            }
            // singleOrNull yields null when no rate, or more than one rate, has this id, and the
            // field is then left empty.
            bind.etLaborRate.setText(laborList?.filter { it.id == laborRateId }?.singleOrNull()?.labor)
            // Totals are taken here from the stored labor's own rate and percentages, whatever
            // rate position was resolved earlier.
            calculateDataForEdit()
        }
    }

    /**
     * Worked example: 1.5 hours at rate 20 gives laborCost 30; with tax 8 and markup 10 enabled on
     * the rate, basicTax is 2.4 and markUpTax 3.0, and with both switches on totalCost is 35.4.
     */
    private fun calculateData() {
        laborList?.get(positionLaborRate)?.let { labor ->
            labor.rate?.let {
                laborCost = addEditLaborViewModel.getTimeInHours() * it
                rate = it
            }
            // The percentages are reset first, so a rate that is not taxable or not marked up
            // contributes zero instead of the previous rate's value.
            markupTaxPercentage = 0.0f
            basicTaxPercentage  = 0.0f
            labor.id?.let { laborRateId = it }
            if (labor.isMarkupRate() == true)  labor.markUpRate?.let { markupTaxPercentage = it }
            if (labor.isTaxable() == true)      labor.tax?.let       { basicTaxPercentage  = it }
            basicTax  = (basicTaxPercentage  / 100) * laborCost
            markUpTax = (markupTaxPercentage / 100) * laborCost
            // Both tax amounts are always computed, but only switched-on taxes are added to the
            // total.
            totalCost = laborCost
            if (binding?.switchBasicTax?.isChecked == true)      totalCost += basicTax
            if (binding?.switchMarkupTaxRate?.isChecked == true) totalCost += markUpTax
        }
    }

    /**
     * Unlike calculateData, values missing from the stored labor keep whatever was computed
     * before; with no labor at all, only the tax amounts and the total are recomputed from the
     * current cost and percentages.
     */
    private fun calculateDataForEdit() {
        labor?.let {
            it.rate?.let { wage -> laborCost = addEditLaborViewModel.getTimeInHours() * wage; rate = wage }
            it.markupTaxPercentage?.let { markupTaxPercentage = it }
            it.basicTaxPercentage?.let  { basicTaxPercentage  = it }
        }
        basicTax  = (basicTaxPercentage  / 100) * laborCost
        markUpTax = (markupTaxPercentage / 100) * laborCost
        totalCost = laborCost
        if (binding?.switchBasicTax?.isChecked == true)      totalCost += basicTax
        if (binding?.switchMarkupTaxRate?.isChecked == true) totalCost += markUpTax
    }

    /**
     * Saves only when the view model's validate returns false for laborRateId and the rate field
     * text is one of the loaded names; otherwise a generic field error is shown.
     */
    override fun toolbarActionButtonClickEvent() {
        binding?.let {
            hideKeyboard(view)
            if (!addEditLaborViewModel.validate(laborRateId) && laborsNameList.contains(it.etLaborRate.text.toString())) {
                addEditLabor()
            } else {
                displayError(context?.resources?.getString(R.string.common_field_validator))
            }
        }
    }

    /**
     * Builds hour and minute lists.
     * laborHoursList:
     *   index 0   = "Select Hour"  (placeholder)
     *   index 1   = "0"
     *   index 2   = "1"
     *   ...
     *   index 201 = "200"
     *
     * laborMinsList:
     *   index 0   = "Select Minute" (placeholder)
     *   index 1   = "0"
     *   index 2   = "1"
     *   ...
     *   index 60  = "59"
     * So index - 1 = actual hour or minute number.
     */
    private fun createHourMinuteList() {
        // Runs only when a context is available; without one both lists stay empty and the
        // dropdowns have no entries.
        context?.resources?.let {
            laborHoursList.add(it.getString(R.string.common_select_hour))
            laborMinsList.add(it.getString(R.string.common_select_minute))
            var hours = 0
            while (hours <= 200) {
                laborHoursList.add(hours.toString())   // "0","1","2",...,"200"
                hours++
            }
            var minutes = 0
            while (minutes <= 59) {
                laborMinsList.add(minutes.toString())  // "0","1","2",...,"59"
                minutes++
            }
        }
    }

    /**
     * Exemptions apply only when the arguments contain both keys; each flag that is true then
     * zeroes that percentage on the selected rate entry before the recalculation.
     */
    private fun updateLaborMarkUpAndTax() {
        arguments?.let {
            if (it.containsKey("SALES_TAX_EXEMPTION") && it.containsKey("MARKUP_TAX_EXEMPTION")) {
                val size = laborList?.size ?: 0
                if (positionLaborRate in 0..<size) {
                    if (it.getBoolean("SALES_TAX_EXEMPTION", false)) {
                        laborList?.get(positionLaborRate)?.tax = 0.0f
                    }
                    if (it.getBoolean("MARKUP_TAX_EXEMPTION", false)) {
                        laborList?.get(positionLaborRate)?.markUpRate = 0.0f
                    }
                }
            }
        }
        // The recalculation runs even without exemptions, so the exception values just stored
        // reach the cost fields and labels.
        checkAndCalculateData()
        updateInfo()
    }
}
