/*
 * Returns the activity's default view model factory on each call. ComponentActivity throws if it
 * is asked before being attached to its Application.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class BankAccountListActivitySpecialInlinedViewModelsDefaultClosure(private val viewModelsActivity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return viewModelsActivity.defaultViewModelProviderFactory
    }
}
