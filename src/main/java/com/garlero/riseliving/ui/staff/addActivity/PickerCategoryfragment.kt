/*
 * Shows a bottom sheet where staff pick one of four category labels on a number picker, starting
 * at the position passed as index. The picker holds only positions 0 to 3, and a formatter turns
 * each position into its label from the string resources. Tapping Set sends the chosen label and
 * its position to the listener given through setListener, then closes the sheet; Cancel just
 * closes it.
 */
package com.garlero.riseliving.ui.staff.addActivity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.MaterialNumberPicker

class PickerCategoryfragment(val index: Int = 0) : BottomSheetDialogFragment() {
    var fragmentListener: FragmentListener? = null

    companion object {
        const val TAG = "PickerCategoryfragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_category_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Labels are looked up once the view exists; each is null if the fragment has no context,
        // so the list holds nullable strings.
        val arr = arrayListOf(
            context?.resources?.getString(R.string.activity_property_damage),
            context?.resources?.getString(R.string.activity_general_liability),
            context?.resources?.getString(R.string.activity_employee_sickness),
            context?.resources?.getString(R.string.common_other)
        )

        view.findViewById<MaterialNumberPicker>(R.id.picker).minValue = 0
        // The range ends at the last list index (4 entries give 0..3), so the formatter and the
        // Set handler can index the list directly.
        view.findViewById<MaterialNumberPicker>(R.id.picker).maxValue = arr.size-1
        view.findViewById<MaterialNumberPicker>(R.id.picker).formatter =
            NumberPicker.Formatter { value -> arr[value] }
        view.findViewById<MaterialNumberPicker>(R.id.picker).value = index
        view.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        view.findViewById<Button>(R.id.btnSet).setOnClickListener {
            val values = arr[view.findViewById<MaterialNumberPicker>(R.id.picker).value]
            // A null label skips the callback, but the sheet still closes below.
            if (values != null) {
                fragmentListener?.onSetValue(
                    values, view.findViewById<MaterialNumberPicker>(R.id.picker).value
                )
            }
            dismiss()
        }
    }

    fun setListener(listener: FragmentListener) {
        this.fragmentListener = listener
    }


    /**
     * The index passed back is the picker position, so 0 means the first label.
     */
    interface FragmentListener {
        fun onSetValue(value: String, index: Int)
    }
}
