/*
 * Collects the three typed fields into an AddNewBankAccountRequest, together with the ACH gateway
 * from dataManager. It refuses to send the request while any field is empty, then posts it for the
 * current property and user. On code 200 it shows the server's message, returns RESULT_OK to the
 * caller and closes. Other codes and failures keep the screen open with an alert.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountRequest
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import retrofit2.Call

/**
 * Adds a bank account by hand (extra "addAccountType": account_payments or account_concierge): the account holder,
 * routing and account number; the back end saves it unverified, and it is verified later with the two micro-deposits.
 */
class AddBankAccountsActivity : BaseActivity() {

    /**
     * Trimmed, so a field holding only spaces counts as empty in the check below.
     */
    private fun field(id: Int) = findViewById<EditText>(id).text.toString().trim()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_bank_accounts)
        findViewById<Button>(R.id.btnSaveAccount).setOnClickListener { saveAccount() }
    }

    private fun saveAccount() {
        val request = AddNewBankAccountRequest().apply {
            gatewayType = dataManager.getAchPaymentSource()
            accountHolderName = field(R.id.etAccountHolderName)
            routingNumber = field(R.id.etRoutingNumber)
            accountNumber = field(R.id.etAccountNumber)
        }
        // Nothing is sent and no progress is shown while a field is empty. For example, a blank
        // routing number only raises the toast.
        if (listOf(request.accountHolderName, request.routingNumber, request.accountNumber).any { it.isNullOrEmpty() }) {
            Toast.makeText(this, R.string.common_field_validator, Toast.LENGTH_SHORT).show()
            return
        }
        showProgress()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.addNewBankAccount(dataManager.propertyId, dataManager.userId, request),
            object : OnCallbackListener<AddNewBankAccountResponse> {
                override fun onResponse(response: AddNewBankAccountResponse?) {
                    hideProgress()
                    if (response?.code == 200) {
                        Toast.makeText(this@AddBankAccountsActivity, response?.message, Toast.LENGTH_LONG).show()
                        // Tells the opening screen that an account was added.
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        // A null body or any code other than 200 ends here; the alert falls back
                        // to a generic message.
                        showDialogAlert(response?.message ?: getString(R.string.common_something_went_wrong), getString(R.string.common_alert))
                    }
                }

                override fun onFailure(call: Call<AddNewBankAccountResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    hideProgress()
                    displayErrorFromErrorModel(errorModel)
                }
            })
    }
}
