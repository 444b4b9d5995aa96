/*
 * Looks up stored firmware entries by exact version string; gives null when nothing is stored or
 * nothing matches, and the first match otherwise.
 */
package com.tordafen.BluIDSDK.database

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.tordafen.BluIDSDK.models.FirmwareInfo

class Firmware(context: Context) : DBManager<ArrayList<FirmwareInfo>>(context, "firmware") {
    fun getFirmwareDetails(version: String): FirmwareInfo? =
        read(object : TypeToken<ArrayList<FirmwareInfo>>() {}.type)?.firstOrNull { it.version == version }
}
