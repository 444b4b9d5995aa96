package com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model

import com.google.gson.annotations.SerializedName

/**
 * The account picked in Plaid Link, to exchange for the payment gateway's token (1 Stripe, 2 Dwolla).
 */
class VerifyBankRequest {
    @SerializedName("gateway_type")
    var gatewayType: Int? = null

    @SerializedName("public_token")
    var publicToken: String? = null

    @SerializedName("account_id")
    var accountId: String? = null
}
