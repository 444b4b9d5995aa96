/*
 * Fills the Anko alert for the account at one list position. Verify hands off to
 * ItemVerifyInfoAlert, and later only closes the dialog.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.content.DialogInterface
import com.garlero.riseliving.R
import org.jetbrains.anko.AlertBuilder

internal class BankAccountListActivityInitAdapterOnClickItemClosure1x1(
    private val activity: BankAccountListActivity, private val position: Int
) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        // The position is captured now but is read from bankAccountList only when the final OK is
        // tapped.
        alert.positiveButton(
            activity.resources.getString(R.string.common_verify),
            ItemVerifyInfoAlert(activity, position)
        )
        alert.negativeButton(
            activity.resources.getString(R.string.common_later),
            ShowDialogDismiss
        )
    }
}
