/*
 * Shows a bottom-sheet alert with a header message and one action button, configured through the
 * nested Builder. The Builder collects the message, button label, cancel flags and callback,
 * resolving string resources through its context, then passes them to the private constructor.
 * Once the view exists, the fragment applies the cancel flags to the dialog, fills in the texts
 * and wires the button to dismiss the sheet and then run the callback.
 */
package com.garlero.riseliving.ui.common.bottomSheet

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAlertBottomSheetBinding

class AlertBottomSheetFragment private constructor(
    private val message: String?,
    private val positiveButton: String?,
    private val cancelable: Boolean,
    private val cancelableTouchOutSide: Boolean,
    private val onActionClickListener: (() -> Unit)?,
) : BottomSheetDialogFragment() {

    /**
     * With this constructor the sheet has no message, shows the default label, cannot be cancelled
     * and runs no callback.
     */
    constructor() : this(null, null, false, false, null)

    /**
     * Set in onCreateView; every later use goes through safe calls, so a null binding turns those
     * steps into no-ops.
     */
    var binding: FragmentAlertBottomSheetBinding? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAlertBottomSheetBinding.inflate(inflater, container, false)
        context?.let {
        }
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both flags default to false in the Builder, so by default neither back nor an outside
        // tap closes the sheet and only the button does.
        dialog?.setCancelable(cancelable)
        dialog?.setCanceledOnTouchOutside(cancelableTouchOutSide)
        initUi()
        onClick()
    }

    private fun initUi() {
        binding?.tvHeader?.text = message
        // A null label falls back to common_done; if the context is also null, the text is set to
        // null.
        binding?.tvDone?.text = positiveButton ?: context?.resources?.getString(R.string.common_done)
    }

    private fun onClick() {
        binding?.tvDone?.setOnClickListener {
            // The sheet is dismissed first, so the callback runs after the dismissal request.
            dismiss()
            onActionClickListener?.invoke()
        }
    }

    interface OnActionClickListener {
        fun onActionClick()
    }

    class Builder(val context: Context?) {
        private var message: String? = null
        private var positiveButton: String? = null
        private var isCancelable: Boolean = false
        private var isCancelableTouchOutSide: Boolean = false
        private var onActionClickListener: (() -> Unit)? = null
        fun setMessage(message: String?) = apply { this.message = message }
        /**
         * The resource is resolved at once, so a null Builder context leaves the message null.
         */
        fun setMessage(@StringRes messageResId: Int) = apply {
            this.message = context?.resources?.getString(messageResId)
        }

        fun setActionBtnLabel(positiveButton: String?) =
            apply { this.positiveButton = positiveButton }

        fun setActionBtnLabel(@StringRes actionBtnLabelResId: Int) = apply {
            this.positiveButton = context?.resources?.getString(actionBtnLabelResId)
        }

        fun setCancelable(isCancelable: Boolean) = apply { this.isCancelable = isCancelable }
        fun setCancelableTouchOutSide(isCancelableTouchOutSide: Boolean) =
            apply { this.isCancelableTouchOutSide = isCancelableTouchOutSide }

        fun setActionClickListener(onActionClickListener: (() -> Unit)?) =
            apply { this.onActionClickListener = onActionClickListener }

        /**
         * Each call creates a new fragment from the current values, so one Builder can produce
         * several sheets.
         */
        fun build() =
            AlertBottomSheetFragment(
                message,
                positiveButton,
                isCancelable,
                isCancelableTouchOutSide,
                onActionClickListener
            )
    }

    companion object {
        const val TAG = "AlertBottomSheetFragment"
    }
}
