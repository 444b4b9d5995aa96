/*
 * Forwards every Timber log call to the Datadog logger it is given, keeping Timber's priority,
 * message and throwable, and adds the tag as a "tag" attribute only when the tag is not null.
 */
package com.garlero.riseliving

import com.datadog.android.log.Logger

import timber.log.Timber

/**
 * Sends the app's Timber logs to Datadog.
 */
class DataDogTimberTree(private val logger: Logger) : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        logger.log(priority, message, t, if (tag == null) emptyMap() else mapOf("tag" to tag))
    }
}
