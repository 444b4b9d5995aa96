package com.garlero.riseliving

import android.util.Log

import com.datadog.android.log.Logger

/**
 * The app's Datadog logger (set at start) and the issues sent to it.
 */
object DataDogLogger {

    var logger: Logger? = null

    fun sendIssue(title: String, message: String, category: String) {
        logger?.log(Log.ERROR, title, null, mapOf("Custom.Issue.message" to message, "Custom.Issue.category" to category))
    }
}
