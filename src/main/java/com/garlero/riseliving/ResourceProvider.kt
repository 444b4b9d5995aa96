package com.garlero.riseliving

import android.content.Context
import androidx.annotation.StringRes

/**
 * Gives app resources to classes that hold no context (the app sets the context at start).
 */
object ResourceProvider {

    var context: Context? = null

    fun getString(@StringRes id: Int): String {
        return context?.resources?.getString(id) ?: ""
    }
}
