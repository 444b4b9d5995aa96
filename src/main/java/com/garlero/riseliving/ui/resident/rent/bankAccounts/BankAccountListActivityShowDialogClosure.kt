/*
 * Stateless singleton that gives an alert one OK button. The button only dismisses, so a single
 * shared instance serves every caller.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.content.DialogInterface
import com.garlero.riseliving.R
import org.jetbrains.anko.AlertBuilder

internal object BankAccountListActivityShowDialogClosure : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        alert.positiveButton(R.string.common_ok, ShowDialogDismiss)
    }
}
