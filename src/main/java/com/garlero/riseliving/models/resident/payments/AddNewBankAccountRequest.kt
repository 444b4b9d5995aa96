package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * A bank account to add: through Stripe with the bank account token Plaid's verification gave (gateway type 1), or
 * through Dwolla with Plaid's processor token and the account holder's details (gateway type 2).
 */
class AddNewBankAccountRequest {
    @SerializedName("gateway_token")
    var gatewayToken: GatewayToken = GatewayToken()

    @SerializedName("gateway_type")
    var gatewayType: Int? = null

    var account_holder_first_name: String? = null
    var account_holder_last_name: String? = null
    var account_holder_email: String? = null
    var bank_account_type: String? = null

    @SerializedName("public_token")
    var publicToken: String? = null

    @SerializedName("account_id")
    var accountId: String? = null

    @SerializedName("bank_name")
    var bankName: String? = null

    @SerializedName("processor_token")
    var processorToken: String? = null

    /** A bank account entered by hand (verified later with its two micro-deposits). */
    @SerializedName("account_holder_name")
    var accountHolderName: String? = null

    @SerializedName("routing_number")
    var routingNumber: String? = null

    @SerializedName("account_number")
    var accountNumber: String? = null

    class GatewayToken {
        @SerializedName("id")
        var id: String? = null
    }
}
