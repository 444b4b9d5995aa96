package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * The answer to a bank account's removal.
 */
class DeleteBankAccountResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("error_message")
    var errorMessage: String? = null
}
