/*
 * Holds one bank account row's display state, with a callback that selects an account by list
 * index.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model

data class BankAccountItemUIState (
    val bankAccountNumber: String,
    var isSelected: Boolean = false,
    val bankId: String,
    val setBankAccountForPayment: (bankAccountIndex: Int) -> Unit
)
