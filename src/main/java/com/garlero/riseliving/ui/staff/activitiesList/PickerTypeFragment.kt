/*
 * Shows a bottom sheet where the user picks one of two labelled options and reports the choice to
 * a listener. The constructor's type is a one-based code that preselects a row. On Set, the chosen
 * label and its one-based code go to fragmentListener, then the sheet closes.
 */
package com.garlero.riseliving.ui.staff.activitiesList

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.MaterialNumberPicker

/**
 * Each access calls requireView, so it throws if used before onCreateView returns a view or after
 * that view is destroyed.
 */
private val PickerTypeFragment.picker: MaterialNumberPicker get() = requireView().findViewById(R.id.picker)
private val PickerTypeFragment.btnCancel: View get() = requireView().findViewById(R.id.btnCancel)
private val PickerTypeFragment.btnSet: View get() = requireView().findViewById(R.id.btnSet)

@SuppressLint("ValidFragment")
class PickerTypeFragment(val type: Int = 1) : BottomSheetDialogFragment() {

    var fragmentListener: FragmentListener? = null

    companion object {
        const val TAG = "PickerTypeFragment"
    }

    fun setListener(listener: FragmentListener) {
        this.fragmentListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_type_task, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dataArray = arrayListOf(
            context?.resources?.getString(R.string.common_normal),
            context?.resources?.getString(R.string.activity_incident)
        )
        picker.apply {
            minValue = 0
            maxValue = 1
            // Converts the one-based type to a zero-based row: type 1 selects row 0 and type 2
            // selects row 1.
            value = type - 1
            formatter = NumberPicker.Formatter { dataArray[it] }
        }
        btnCancel.setOnClickListener {
            dismiss()
        }
        btnSet.setOnClickListener {
            // A label is null if context was missing when the view was created; then no callback
            // fires, but the sheet still closes.
            dataArray[picker.value]?.let { value ->
                fragmentListener?.onSetValue(value, picker.value + 1)
            }
            dismiss()
        }
    }

    interface FragmentListener {
        fun onSetValue(value: String, code: Int)
    }
}
