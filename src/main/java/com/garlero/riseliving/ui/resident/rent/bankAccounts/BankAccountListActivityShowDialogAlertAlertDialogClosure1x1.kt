/*
 * Click handler that closes the dialog, then asks the activity's view model to fetch a link token
 * for the app's package name.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.content.DialogInterface

internal class BankAccountListActivityShowDialogAlertAlertDialogClosure1x1(private val activity: BankAccountListActivity) :
    (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
        activity.viewModel.fetchLinkToken(activity.packageName)
    }
}
