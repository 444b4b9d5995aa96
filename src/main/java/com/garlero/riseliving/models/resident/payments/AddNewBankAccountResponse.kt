package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * The answer to a bank account added through Plaid.
 */
class AddNewBankAccountResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("err")
    var err: String? = null
}
