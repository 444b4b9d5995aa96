/*
 * Wraps the server's data object that carries the property's instant bank verification fee.
 */
package com.garlero.riseliving.models.common.property

import com.google.gson.annotations.SerializedName

/**
 * The property's payment settings.
 */
class PaymentSetting {
    @SerializedName("data")
    var paymentSettingData: PaymentSettingData? = null

    class PaymentSettingData {
        /**
         * Nullable, so an absent fee stays null rather than 0.
         */
        @SerializedName("instant_bank_verification_fee")
        var instantBankVerificationFee: Float? = null
    }
}
