/*
 * Stores the user's gesture preferences as one value; reading when nothing is stored gives a
 * default UserPreferences, not null.
 */
package com.tordafen.BluIDSDK.database

import android.content.Context
import com.tordafen.BluIDSDK.models.UserPreferences

internal class GestureSettingsDB(context: Context) : DBManager<UserPreferences>(context, "gesture_settings") {
    fun getSettings(): UserPreferences = read(UserPreferences::class.java) ?: UserPreferences()

    fun saveSettings(settings: UserPreferences) = write(settings)
}
