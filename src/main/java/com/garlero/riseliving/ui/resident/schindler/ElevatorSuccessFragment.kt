/*
 * Shows a dialog that confirms an elevator call. The message and a floors line are set from the
 * constructor values when the view is made. Tapping OK dismisses the dialog first and then tells
 * the listener, if one was given.
 */
package com.garlero.riseliving.ui.resident.schindler

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.garlero.riseliving.R

/**
 * The elevator is called: the server's message (the car assigned) and the floors; "OK" goes to the listener.
 */
class ElevatorSuccessFragment(
    private val message: String = "",
    private val currentFloor: String = "",
    private val destinationFloor: String = "",
    private val listener: FragmentListener? = null
) : DialogFragment() {

    interface FragmentListener {
        fun onConfirm()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_elevator_success, container, false)
        view.findViewById<TextView>(R.id.tvMessage).text = message
        // For example, floors "1" and "12" read "1 → 12"; with the defaults only the arrow
        // remains.
        view.findViewById<TextView>(R.id.tvFloors).text = "$currentFloor → $destinationFloor"
        view.findViewById<TextView>(R.id.tvOk).setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
        return view
    }
}
