/*
 * Keeps the access log as one stored list; adding an entry reads the whole list, appends to it and
 * writes it back, and starts a new list when none is stored.
 */
package com.tordafen.BluIDSDK.database

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.tordafen.BluIDSDK.models.AccessLogItem

internal class AccessLogsDB(context: Context) : DBManager<ArrayList<AccessLogItem>>(context, "access_logs") {
    fun getLogs(): ArrayList<AccessLogItem>? = read(object : TypeToken<ArrayList<AccessLogItem>>() {}.type)

    fun addLog(item: AccessLogItem) {
        write((getLogs() ?: ArrayList()).apply { add(item) })
    }
}
