/*
 * Last step of the chain started by the second file's alert: closes the dialog, then opens the
 * verify dialog for the account id.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.content.DialogInterface

internal class ItemVerifyConfirmClick(
    private val activity: BankAccountListActivity, private val position: Int
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
        // The position must still lie within bankAccountList, or this lookup throws.
        activity.showVerifyDialog(activity.bankAccountList[position].id)
    }
}
