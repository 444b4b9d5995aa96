package com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts

import android.os.Bundle
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity

/**
 * Adds a bank account by hand (extra "addAccountType": account_payments or account_concierge); it is verified later
 * with the two micro-deposits.
 */
class AddBankAccountsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_bank_accounts)
    }
}
