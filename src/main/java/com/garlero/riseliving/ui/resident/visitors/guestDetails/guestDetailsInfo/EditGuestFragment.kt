/*
 * Offers three actions in a bottom sheet. Each row dismisses the sheet and then calls the matching
 * Listener method, and with no listener set a tap only closes the sheet.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garlero.riseliving.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The "edit" choices of a guest's pass: delete it, edit its schedule, or edit the guest's details.
 */
class EditGuestFragment(private val isEditedOnce: Boolean = false) : BottomSheetDialogFragment() {

    interface Listener {
        fun onDelete()
        fun onEditSchedule()
        fun onEditInfo()
    }

    /**
     * Kept in a plain field, not in the arguments, so a sheet the system recreates has no listener
     * until setListener is called on it again.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.bottom_sheet_edit_guest, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvDelete).setOnClickListener { dismiss(); listener?.onDelete() }
        view.findViewById<TextView>(R.id.tvEditSchedule).setOnClickListener { dismiss(); listener?.onEditSchedule() }
        view.findViewById<TextView>(R.id.tvEditInfo).setOnClickListener { dismiss(); listener?.onEditInfo() }
    }
}
