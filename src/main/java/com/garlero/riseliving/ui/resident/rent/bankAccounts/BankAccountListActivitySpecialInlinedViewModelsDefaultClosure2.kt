/*
 * Reads the activity's ViewModelStore on each call rather than at construction, so the lookup
 * waits until the activity exists.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class BankAccountListActivitySpecialInlinedViewModelsDefaultClosure2(private val viewModelsActivity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return viewModelsActivity.viewModelStore
    }
}
