/*
 * Routes SDK log lines: logDebug and logError go to logcat only, while logFile writes at info
 * level to logcat and, after init, to rotating files. Until init runs, m_fileLogger is null and
 * logFile reaches logcat alone.
 */
package com.tordafen.BluIDSDK.utils

import android.content.Context
import android.util.Log
import java.io.File
import java.util.logging.FileHandler
import java.util.logging.Logger

// SDK log: logcat, and with logFile also the diagnostics log files in logsFromFile (set by init)
object PrintLogger {
    var logsFromFile: String = ""
        private set
    private var m_fileLogger: Logger? = null

    fun init(context: Context) {
        val directory = File(context.filesDir, "BluIDSDKLogs").apply { mkdirs() }
        // A repeated init for the same folder stops here, keeping one handler open.
        if (directory.absolutePath == logsFromFile) return
        logsFromFile = directory.absolutePath
        // %g is the generation: two files, bluid0.log and bluid1.log, rotate at 1 MiB each; true
        // appends to existing files.
        val handler = FileHandler("$logsFromFile/bluid%g.log", 1024 * 1024, 2, true)
        handler.formatter = LogFormatter()
        m_fileLogger = Logger.getLogger("BluIDSDK").apply {
            useParentHandlers = false
            handlers.forEach { removeHandler(it); it.close() }
            addHandler(handler)
        }
    }

    fun logDebug(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun logError(tag: String, message: String) {
        Log.e(tag, message)
    }

    fun logFile(tag: String, message: String) {
        Log.i(tag, message)
        m_fileLogger?.info(if (tag.isEmpty()) message else "$tag: $message")
    }
}
