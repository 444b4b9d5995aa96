package com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model

import com.google.gson.annotations.SerializedName

/**
 * The gateway's token for the account Plaid verified: a Stripe bank account token or a Dwolla processor token.
 */
class VerificationBankAccountResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("result")
    var result: Result? = null

    class Result {
        @SerializedName("stripe_bank_account_token")
        var stripeBankAccountToken: String? = null

        @SerializedName("processor_token")
        var processorToken: String? = null
    }
}
