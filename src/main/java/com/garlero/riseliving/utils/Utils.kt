package com.garlero.riseliving.utils

import android.content.Context
import android.content.Intent
import android.util.Patterns

import com.garlero.riseliving.ui.common.webview.WebViewHelper

/**
 * Checks and helpers the app's screens share.
 */
object Utils {

    // Profile and settings (issue 9)
    fun isEmailAddressValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    /** A phone number: 10 to 15 digits, with an optional leading "+" and spaces, dashes, dots or brackets between. */
    fun isPhoneNumberValid(phone: String): Boolean =
        phone.trim().matches(Regex("\\+?[0-9 ().-]+")) && phone.count { it.isDigit() } in 10..15

    /** The payment methods: the property's own payment page when it has one, else the app's bank accounts and cards. */
    fun startPaymentActivity(context: Context, isCustomPaymentEnable: Boolean?, customPaymentUrl: String?) {
        if (isCustomPaymentEnable == true && !customPaymentUrl.isNullOrEmpty()) {
            WebViewHelper.openWebUrl(context, customPaymentUrl)
        } else {
            context.startActivity(Intent().setClassName(context, "com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccountListActivity"))
        }
    }
}
