/*
 * Dialog click handler that dismisses the dialog and goes back if the activity is present and not
 * finishing, then always runs onClick.
 */
package com.garlero.riseliving.ui.resident.paymentReport

import android.content.DialogInterface

internal class PaymentReportFragmentShowAlertDialogAlertDialogClosure1x1(
    private val fragment: PaymentReportFragment,
    private val onClick: () -> Unit,
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
        if (fragment.activity == null || !fragment.requireActivity().isFinishing) {
            fragment.activity?.onBackPressed()
        }
        onClick.invoke()
    }
}
