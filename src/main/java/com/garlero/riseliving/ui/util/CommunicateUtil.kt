package com.garlero.riseliving.ui.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Reaching someone from a screen: the phone's dialer, or a mail app.
 */
object CommunicateUtil {

    fun runCallWithDialer(phone: String, context: Context) {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    fun sendMessage(email: String, subject: String, text: String, context: Context) {
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, text))
    }
}
