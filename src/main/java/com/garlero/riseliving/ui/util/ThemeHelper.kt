package com.garlero.riseliving.ui.util

import androidx.appcompat.app.AppCompatDelegate

/**
 * Applies the light/dark mode the user chose (an AppCompatDelegate night mode).
 */
object ThemeHelper {

    fun applyTheme(themeMode: Int) {
        AppCompatDelegate.setDefaultNightMode(themeMode)
    }
}
