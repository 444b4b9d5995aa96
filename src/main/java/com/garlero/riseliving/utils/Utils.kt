package com.garlero.riseliving.utils

import android.content.Context
import android.content.Intent
import android.util.Patterns
import androidx.annotation.StringRes
import java.util.Calendar

import com.garlero.riseliving.ui.common.webview.WebViewHelper

/**
 * Small checks and labels shared by the screens.
 */
object Utils {

    @JvmStatic
    fun isEmailAddressValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    /** The part of the day for a greeting ("Good morning"). */
    @JvmStatic
    fun currentHourToStr(): String = when (Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
        in 5..11 -> "morning"
        in 12..16 -> "afternoon"
        else -> "evening"
    }

    // Profile and settings
    /** A phone number: 10 to 15 digits, with an optional leading "+" and spaces, dashes, dots or brackets between. */
    @JvmStatic
    fun isPhoneNumberValid(phone: String): Boolean =
        phone.trim().matches(Regex("\\+?[0-9 ().-]+")) && phone.count { it.isDigit() } in 10..15

    // Staff tasks, activities, packages and amenities
    /** The label of the string resource followed by a colon ("Maximum time allowed:"). */
    @JvmStatic
    fun getStringLabelWithColon(context: Context?, @StringRes id: Int, vararg args: Any): String =
        (context?.getString(id, *args) ?: "") + ":"

    // Profile and settings
    /** The payment methods: the property's own payment page when it has one, else the app's bank accounts and cards. */
    fun startPaymentActivity(context: Context, isCustomPaymentEnable: Boolean?, customPaymentUrl: String?) {
        if (isCustomPaymentEnable == true && !customPaymentUrl.isNullOrEmpty()) {
            WebViewHelper.openWebUrl(context, customPaymentUrl)
        } else {
            // The screen is named by a string, so renaming that class breaks this only when it
            // runs.
            context.startActivity(Intent().setClassName(context, "com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccountListActivity"))
        }
    }

    // Work-order photos
    /** The URI of a new photo file named after the time ("IMG_yyyyMMdd_HHmmss.jpg" in the app's cache). */
    fun generateTimeStampPhotoFileUri(context: Context): android.net.Uri? {
        // Names go to the second, so two photos taken in the same second share a file.
        val name = java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.US).format(Calendar.getInstance().time)
        return android.net.Uri.fromFile(java.io.File(context.cacheDir, "IMG_$name.jpg"))
    }
    // Mobile access
    /** The text of the string resource followed by an ellipsis ("Initializing..."), for a step in progress. */
    @JvmStatic
    fun getStringWithEllipsize(context: Context?, @StringRes id: Int): String = (context?.getString(id) ?: "") + "..."
    // Work-order list
    /** Puts into the message's values those of their translations that are in the app's language. */
    fun fetchUpdatedDynamicChars(
        messageDynamicChars: io.realm.RealmList<String>?,
        translations: io.realm.RealmList<com.garlero.riseliving.models.common.DynamicTranslation>?
    ) {
        messageDynamicChars ?: return
        // Only the language part is compared, so "es-MX" and "es_MX" both match "es".
        val language = LocaleHelper.getAppLocale().language
        translations?.forEach {
            // A translation with no index, or an index outside the list, is skipped. A later
            // translation for the same index wins.
            val index = it.index ?: return@forEach
            if (it.locale?.substringBefore("-")?.substringBefore("_") == language && index in messageDynamicChars.indices && it.value != null) {
                // This changes the list in place; a list managed by Realm needs an open write
                // transaction.
                messageDynamicChars[index] = it.value
            }
        }
    }
}
