/*
 * Gson reads the saved payment sources answer: a status code and an error text at the top, and
 * under data the bank accounts, the saved cards and the terms text for ACH and card payments.
 */
package com.garlero.riseliving.models.common.user

import com.garlero.riseliving.models.common.SavedCard
import com.google.gson.annotations.SerializedName

import io.realm.RealmList

/**
 * The user's saved bank accounts and cards, with the terms of each payment way.
 */
class BankAccountList {
    /**
     * Sits beside data, so an error answer can carry a code and a message while data is null.
     */
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("error_message")
    var errorMessage: String? = null

    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("bank_accounts")
        var bankAccounts: RealmList<BankAccount>? = null

        @SerializedName("saved_cards")
        var savedCards: RealmList<SavedCard>? = null

        @SerializedName("ach_terms_and_conditions")
        var achTermsAndConditions: String? = null

        @SerializedName("card_terms_and_conditions")
        var cardTermsAndConditions: String? = null
    }
}
