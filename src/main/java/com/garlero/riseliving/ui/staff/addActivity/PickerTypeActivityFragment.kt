/*
 * Shows a bottom sheet with a two-position picker whose entries are labelled from string
 * resources, starting at the position passed as value. Set sends only the chosen label to the
 * listener from setListener and closes the sheet, while Cancel closes it without a callback.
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

class PickerTypeActivityFragment(val value: Int = 0) : BottomSheetDialogFragment() {
    var fragmentListener: FragmentListener? = null

    companion object {
        const val TAG = "PickerTypeActivityFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_type_activity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val arr = arrayListOf(
            context?.resources?.getString(R.string.common_normal),
            context?.resources?.getString(R.string.activity_incident),
        )

        view.findViewById<MaterialNumberPicker>(R.id.picker).minValue = 0
        // Fixed at 1 to match the two labels in the list, so a label added to the list cannot be
        // picked unless this bound changes too.
        view.findViewById<MaterialNumberPicker>(R.id.picker).maxValue = 1
        view.findViewById<MaterialNumberPicker>(R.id.picker).value = value

        // Each position maps to the list entry with the same index, so position 1 shows the second
        // label.
        view.findViewById<MaterialNumberPicker>(R.id.picker).formatter =
            NumberPicker.Formatter { position -> arr[position] }


        view.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        view.findViewById<Button>(R.id.btnSet).setOnClickListener {
            val values = arr[view.findViewById<MaterialNumberPicker>(R.id.picker).value]
            // Labels are null when there was no context at view creation; then no callback fires,
            // yet the sheet still dismisses.
            if (values != null) {
                fragmentListener?.onSetValue(
                    values
                )
            }
            dismiss()
        }
    }

    fun setListener(listener: FragmentListener) {
        this.fragmentListener = listener
    }


    /**
     * Unlike the category picker, this callback gets the label alone, not its position.
     */
    interface FragmentListener {
        fun onSetValue(value: String)
    }
}
