/*
 * Bottom sheet that only reports the user's choice. Each option dismisses the sheet and then calls
 * the matching Listener method, so the caller does the actual work. The caller switches between
 * the loader and the options with displayLoader and displayOptions.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Asks how to add a bank account: instantly through Plaid, or by hand (verified later with micro-deposits). Shows a
 * loader while the caller fetches what the options need.
 */
class AddBankAccountFragment : BottomSheetDialogFragment() {

    /**
     * Without a listener, a tap only dismisses the sheet.
     */
    private var listener: Listener? = null

    interface Listener {
        fun onClickPlaid()
        fun onClickManual()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_add_bank_account, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvPlaid).setOnClickListener {
            dismiss()
            listener?.onClickPlaid()
        }
        view.findViewById<TextView>(R.id.tvManual).setOnClickListener {
            dismiss()
            listener?.onClickManual()
        }
    }

    /**
     * view is null before the sheet's view is created and after it is destroyed, so these calls
     * then do nothing. Each method shows one of the loader and the options and hides the other.
     */
    fun displayLoader() {
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visible()
        view?.findViewById<View>(R.id.llOptions)?.gone()
    }

    fun displayOptions() {
        view?.findViewById<ProgressBar>(R.id.progressBar)?.gone()
        view?.findViewById<View>(R.id.llOptions)?.visible()
    }
}
