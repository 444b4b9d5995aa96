/*
 * Runs the first sign-up screen, where the user picks a property and a unit before going on to
 * step two. init wires up field validation, asks SignUpStepOneViewModel for the property list and
 * starts observing unit-list results. Choosing a property sends a unit-list request, and its
 * result fills the unit suggestions. Text streams from both fields only decide how the Next button
 * looks. selectedPropertyId and selectedUnitId are set when a suggestion is picked, or when the
 * lone property is preselected, and any typing clears them. onClick checks overall validity, then
 * the property, then the unit, and hands the chosen ids to WelcomeActivity's step-two screen.
 */
package com.garlero.riseliving.ui.common.signupStepOne.view

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentSignUpStepOneBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.staff.PropertiesResponse
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.onNext
import com.garlero.riseliving.onTextChanged
import com.garlero.riseliving.ui.base.BaseFragmentWithBackground
import com.garlero.riseliving.ui.common.signupStepOne.viewmodel.SignUpStepOneViewModel
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.FlavorUtil
import com.garlero.riseliving.visible
import com.garlero.riseliving.gone
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.Observable
import org.jetbrains.anko.alert
import java.util.ArrayList

@AndroidEntryPoint(BaseFragmentWithBackground::class)
class SignUpStepOneFragment : Hilt_SignUpStepOneFragment(), View.OnClickListener {

    /**
     * Nullable so every helper can bail out through its null check instead of touching views that
     * are not there.
     */
    private var binding: FragmentSignUpStepOneBinding? = null
    /**
     * Reflects only the text-length rules from addValidationCheck, not whether a suggestion was
     * actually picked.
     */
    private var isAllFieldValid = false
    private val signUpStepOneViewModel: SignUpStepOneViewModel by viewModels()
    /**
     * propertyListName and propertyListId are filled together from the filtered propertyList, so
     * the same index names and identifies the same property.
     */
    private val propertyListName = ArrayList<String>()
    private val propertyListId = ArrayList<String>()
    private var unitListNumber = ArrayList<String>()
    private val unitListId = ArrayList<String>()
    /**
     * Subsets of unitListNumber with exactly two and one characters, used to narrow the unit
     * suggestions while typing.
     */
    private var twoCharUnitNumbers = ArrayList<String>()
    private var oneCharUnitNumbers = ArrayList<String>()
    private var propertyList = ArrayList<PropertiesResponse.Result>()
    private var selectedProperty = PropertiesResponse.Result()
    /**
     * An empty string means no usable property is selected; onClick then reports an invalid
     * property.
     */
    private var selectedPropertyId = ""
    private var selectedUnitId = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_sign_up_step_one,
            container,
            false
        )

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /**
     * The button starts dimmed and inactive until both fields pass validation.
     */
    private fun init() = with(binding) {
        if (this == null) {
            return@with
        }

        context?.let {
            tilUnitWrapper.hint =
                String.format(FlavorUtil.getSelectUnitHintText(it), BaseUtil.getUnitString(it))
            tvUnitNumberError.text =
                String.format(
                    it.resources.getString(R.string.common_invalid_unit_number),
                    BaseUtil.getUnitString(it)
                )
            ivBack.setOnClickListener {
                activity?.onBackPressed()
            }
            btnNext.isActivated = false
            // Alpha 50 of 255 renders the button at roughly a fifth of its opacity as the disabled
            // look; 255 restores it.
            btnNext.background.alpha = 50
            btnNext.setOnClickListener(this@SignUpStepOneFragment)
            addValidationCheck()
            setBackGround()
            getPropertyList()
            observeUnitListResponse()
            adjustUIForTargets()
            changeBackground(mainLayout)
        }
    }

    private fun addValidationCheck() = with(binding) {
        if (this == null) {
            return@with
        }

        // skip(1) drops the value RxTextView emits on subscription, so no error icon appears
        // before the user types; a property name needs at least 2 characters, e.g. "A" fails and
        // "Ab" passes.
        val validation1 = RxTextView.textChanges(etProperty).skip(1)
            .map<Boolean> { propertyName -> propertyName.length >= 2 }

        val validation2 = RxTextView.textChanges(etUnitNumber).skip(1)
            .map<Boolean> { unitNumber -> unitNumber.isNotEmpty() }

        val disposable1 = validation1.subscribe { isValid ->
            changeValidationErrorViews(
                isValid,
                ivPropertyStatusIcon,
                vPropertyLine,
                tvPropertyError
            )
        }

        val disposable2 = validation2.subscribe { isValid ->
            changeValidationErrorViews(
                isValid,
                ivUnitNumberStatusIcon,
                vUnitNumberLine,
                tvUnitNumberError
            )
        }

        // combineLatest emits only after both streams have produced a value past the skipped one,
        // so the button stays dimmed until the user has edited both fields.
        rxAddSubscription(
            Observable.combineLatest(validation1, validation2, { s1, s2 -> s1 && s2 }).onNext {
                isAllFieldValid = it
                context?.let { context ->
                    if (isAllFieldValid) {
                        btnNext.setTextColor(ContextCompat.getColor(context, R.color.black))
                        btnNext.isActivated = true
                        btnNext.background.alpha = 255
                    } else {
                        btnNext.setTextColor(ContextCompat.getColor(context, R.color.white))
                        btnNext.isActivated = false
                        btnNext.background.alpha = 50
                    }
                }
            }
        )

        rxAddSubscription(disposable1)
        rxAddSubscription(disposable2)
    }

    /**
     * Shared by both fields: valid shows a green line and a white check icon with the error
     * hidden, invalid shows a red line, a red close icon and the error text.
     */
    private fun changeValidationErrorViews(
        valid: Boolean,
        ivStatusIcon: ImageView,
        vBottomLine: View,
        tvError: TextView
    ) {
        if (binding == null) {
            return
        }
        context?.let { context ->
            ivStatusIcon.visible()

            if (valid) {
                vBottomLine.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        android.R.color.holo_green_dark
                    )
                )
                tvError.gone()
                ivStatusIcon.setImageResource(R.drawable.vector_ic_done)
                ivStatusIcon.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        android.R.color.white
                    )
                )
            } else {
                vBottomLine.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        android.R.color.holo_red_dark
                    )
                )
                tvError.visible()
                ivStatusIcon.setImageResource(R.drawable.ic_close_white)
                ivStatusIcon.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        android.R.color.holo_red_dark
                    )
                )
            }
        }
    }

    /**
     * Forces white text and whiteActive hints on both inputs regardless of theme.
     */
    private fun adjustUIForTargets() = with(binding) {
        if (this == null) {
            return@with
        }

        context?.let { context ->
            etProperty.setTextColor(ContextCompat.getColor(context, R.color.white))
            etProperty.setHintTextColor(ContextCompat.getColor(context, R.color.whiteActive))

            etUnitNumber.setTextColor(ContextCompat.getColor(context, R.color.white))
            etUnitNumber.setHintTextColor(ContextCompat.getColor(context, R.color.whiteActive))
        }
    }

    private fun getPropertyList() = with(binding) {
        // hideProgress runs for every result, so a Loading result hides and then re-shows the
        // indicator, and Success or Failure leave it hidden.
        signUpStepOneViewModel.getPropertyListEvent().observe(viewLifecycleOwner) {
            hideProgress()
            when (it) {
                is Result.Loading -> {
                    showProgress()
                }
                is Result.Success -> {
                    it.data.propertyListData?.result?.let {
                        setPropertyListData(it)
                    }
                }
                is Result.Failure -> {
                    displayError(it.exception.message)
                }
                else -> {}
            }
        }

        // Requested after the observer is registered so the result is not missed.
        signUpStepOneViewModel.getPropertyList()
    }

    private fun setPropertyListData(propertyList: List<PropertiesResponse.Result>) = with(binding) {

        // Entries without a name or id are dropped so the name and id lists built below stay the
        // same length and aligned.
        this@SignUpStepOneFragment.propertyList = propertyList.filter { result ->
            result.name != null && result.id != null
        }.toCollection(ArrayList())

        propertyListName.clear()
        propertyListId.clear()
        this@SignUpStepOneFragment.propertyList.forEach { result ->
            result.name?.let { propertyListName.add(it) }

            result.id?.let { propertyListId.add(it) }
        }

        if (this == null) {
            return@with
        }

        context?.let { context ->
            val adapter = ArrayAdapter(
                context, R.layout.simple_list_item_1_black, propertyListName
            )
            etProperty.setAdapter(adapter)

            // A single property is preselected and the field is locked
            if (propertyListId.size == 1) {
                // The text is set before the onTextChanged listener below is registered, so this
                // preselection is not wiped by that listener.
                selectedProperty = this@SignUpStepOneFragment.propertyList.first()
                etProperty.setText(propertyListName.first())
                hideKeyboard(etProperty)
                tilPropertyNameWrapper.isClickable = false
                etProperty.inputType = InputType.TYPE_NULL
                etProperty.isCursorVisible = false
                etProperty.keyListener = null
                etProperty.isFocusable = false
                populatePropertyField(propertyListId.first())
            }

            etProperty.onTextChanged {
                // Choosing a suggestion replaces the text before the item-click listener runs, so
                // this reset happens first and the click then restores the selection.
                selectedPropertyId = ""
                selectedProperty = PropertiesResponse.Result()
                tilPropertyNameWrapper.hint = context.resources
                    .getString(R.string.user_enter_property_name)
            }

            etProperty.setOnItemClickListener { parent, _, position, _ ->
                val selectedItem = parent.getItemAtPosition(position) as String
                // Maps the clicked string back to its index in the aligned name list, which is
                // also the index into propertyList and propertyListId.
                val selectedIndex = propertyListName.indexOf(selectedItem)
                if (selectedIndex >= 0 && selectedIndex <= this@SignUpStepOneFragment.propertyList.size - 1) {
                    selectedProperty = this@SignUpStepOneFragment.propertyList[selectedIndex]
                }

                populatePropertyField(propertyListId[selectedIndex])
            }
        }
    }

    /**
     * Signup-disabled properties show a blocking dialog and leave the selection empty. Otherwise
     * the id is stored, any earlier unit choice is cleared and a fresh unit list is requested for
     * this property.
     */
    private fun populatePropertyField(selectedPropertyId: String) = with(binding) {
        if (this == null) {
            return@with
        }

        if (selectedProperty.isSignupDisabled == true) {
            hideKeyboard(etProperty)
            var signUpIntegrationCustomMessage = selectedProperty.signUpIntegrationCustomMessage
            context?.resources?.let {
                if (signUpIntegrationCustomMessage == null) {
                    // Falls back to the generic integration message when the property supplies no
                    // custom text.
                    signUpIntegrationCustomMessage = it.getString(R.string.user_integration_signup_error)
                }
                showIntegratePropertyDialog(signUpIntegrationCustomMessage!!)
            }
            this@SignUpStepOneFragment.selectedPropertyId = ""
            tilPropertyNameWrapper.hint = context?.resources?.getString(R.string.user_enter_property_name)
        } else {
            this@SignUpStepOneFragment.selectedPropertyId = selectedPropertyId
            // The unit belongs to the previous property, so its id and text are cleared before the
            // new list arrives.
            selectedUnitId = ""
            etUnitNumber.text?.clear()
            signUpStepOneViewModel.getUnitList(this@SignUpStepOneFragment.selectedPropertyId)
            tilPropertyNameWrapper.hint = context?.resources?.getString(R.string.user_signup_property_name)
        }
    }

    /**
     * Registered once in init, it handles every unit-list request sent by populatePropertyField.
     */
    private fun observeUnitListResponse() = with(binding) {
        signUpStepOneViewModel.getUnitListEvent().observe(viewLifecycleOwner) {
            hideProgress()
            when (it) {
                is Result.Loading -> {
                    showProgress()
                }
                is Result.Success -> {
                    it.data.unitListData?.result?.let {
                        setUnitListData(it)
                    }
                }
                is Result.Failure -> {
                    displayError(it.exception.message)
                }
                else -> {}
            }
        }
    }

    private fun setUnitListData(unitList: ArrayList<UnitModel>) = with(binding) {
        if (this == null) {
            return@with
        }

        // Cleared first so a new property's units replace the previous ones; an empty result
        // leaves the old adapter and filtered lists in place.
        unitListNumber.clear()
        unitListId.clear()

        if (unitList.isNotEmpty()) {
            unitList.forEach {
                it.unitNumber?.let { unitNumber -> unitListNumber.add(unitNumber) }
                it.id?.let { unitId -> unitListId.add(unitId) }
            }
            // For units "1", "2", "10" and "101" this yields one-character ["1", "2"] and
            // two-character ["10"].
            oneCharUnitNumbers = ArrayList(unitListNumber.filter { it.length == 1 })
            twoCharUnitNumbers = ArrayList(unitListNumber.filter { it.length == 2 })

            context?.let {
                val adapter = ArrayAdapter(
                    it, R.layout.simple_list_item_1_black, ArrayList(unitListNumber)
                )
                etUnitNumber.setAdapter(adapter)
            }
        }

        // Looks the typed text up in unitListNumber and takes the id at the same index from
        // unitListId.
        etUnitNumber.setOnItemClickListener { _, _, _, _ ->
            val index = unitListNumber.indexOf(etUnitNumber.text.toString())
            selectedUnitId = unitListId[index]
        }

        // Short exact matches narrow the suggestions and lower the dropdown threshold
        etUnitNumber.onTextChanged {
            // With units "1", "2", "10", "101", typing "1" matches a one-character unit, so
            // suggestions become ["1", "2"] with threshold 1. Typing "10" gives ["10"] with
            // threshold 2. Typing "101" restores the full list with threshold 3.
            selectedUnitId = ""
            if (it.length == 1 && oneCharUnitNumbers.any {
                    // The comparison ignores case, so "a" matches a unit "A".
                    it.equals(etUnitNumber.text.toString(), true)
                }) {
                updateArrayAdapter(1, oneCharUnitNumbers)
            } else if (it.length == 2 && twoCharUnitNumbers.any {
                    it.equals(etUnitNumber.text.toString(), true)
                }) {
                updateArrayAdapter(2, twoCharUnitNumbers)
            } else {
                updateArrayAdapter(3, unitListNumber)
            }
        }
    }

    /**
     * Replaces the adapter's contents in place and sets how many typed characters are needed
     * before the dropdown appears; nothing happens if no adapter has been set yet.
     */
    @Suppress("UNCHECKED_CAST")
    private fun updateArrayAdapter(threshold: Int, list: ArrayList<String>) {
        binding?.etUnitNumber?.let {
            it.adapter?.let { adapter ->
                (adapter as ArrayAdapter<String>).apply {
                    clear()
                    // Copied so the adapter never shares a list with the fragment's own unit
                    // lists, which its next clear would wipe.
                    addAll(ArrayList(list))
                    notifyDataSetChanged()
                }
                binding?.etUnitNumber?.threshold = threshold
            }
        }
    }

    /**
     * The dialog can only be dismissed with OK, whose handler clears the property text; that in
     * turn fires onTextChanged and resets the selection. Any exception while building or showing
     * it is printed and swallowed.
     */
    private fun showIntegratePropertyDialog(alertText: String) {
        try {
            context?.alert(alertText, "") {
                positiveButton(R.string.common_ok) {
                    binding?.etProperty?.text?.clear()
                }
            }.apply {
                // Shows the dialog only while the host activity exists and is not finishing.
                activity.takeUnless { it == null || it.isFinishing }?.let {
                    this?.show()
                        ?.apply {
                            setCanceledOnTouchOutside(false)
                            setCancelable(false)
                        }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(view: View?) {
        with(binding) {
            this ?: return@with
            when (view?.id) {
                btnNext.id -> {
                    context?.let {
                        hideKeyboard(view)
                        // The checks run in order, field validity, then a selected property, then
                        // a selected unit, and the first failure's message is shown.
                        if (isAllFieldValid) {
                            if (selectedPropertyId.isNotEmpty()) {
                                if (selectedUnitId.isNotEmpty()) {
                                    val bundle = Bundle()
                                    bundle.putString("property_id", selectedPropertyId)
                                    bundle.putString("UNIT_NUMBER", selectedUnitId)
                                    // A missing auth0 block or signupApprovalRequired value is
                                    // passed on as false.
                                    bundle.putBoolean("is_sign_up_via_auth0", selectedProperty.auth0?.enabled == true)
                                    bundle.putBoolean("signup_approval_required", selectedProperty.signupApprovalRequired == true)
                                    // The property's auth0 client id and audience are saved
                                    // through dataManager before navigating, but only the values
                                    // that are present.
                                    selectedProperty.auth0?.clientId?.also { dataManager.setAuth0ClientId(it) }
                                    selectedProperty.auth0?.audience?.also { dataManager.setAuth0Audience(it) }

                                    (activity as? WelcomeActivity)?.openSignUpStepTwoFragment(bundle)
                                } else {
                                    displayError(String.format(it.resources.getString(R.string.common_invalid_unit_number), BaseUtil.getUnitString(it)))
                                }
                            } else {
                                displayError(it.resources.getString(R.string.common_invalid_property))
                            }
                        } else {
                            displayError(it.resources.getString(R.string.common_field_validator))
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view each time the fragment resumes, including on return from later steps.
        sendFirebaseAnalyticsScreenView(analyticsNames.signUpStepOne)
    }
}
