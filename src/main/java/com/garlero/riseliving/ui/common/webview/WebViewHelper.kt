/*
 * Builds an ACTION_VIEW intent for the URL, wraps it in a chooser when a title is given, and adds
 * FLAG_ACTIVITY_NEW_TASK on request, which Android needs when the context is not an activity. A
 * null context does nothing.
 */
package com.garlero.riseliving.ui.common.webview

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens web pages for the app's screens in the phone's browser.
 */
object WebViewHelper {

    @JvmStatic
    @JvmOverloads
    fun openWebUrl(context: Context?, url: String?, title: String? = null, isNewTask: Boolean = false) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val opener = if (title != null) Intent.createChooser(intent, title) else intent
        if (isNewTask) opener.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.startActivity(opener)
    }
}
