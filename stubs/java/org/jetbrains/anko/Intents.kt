// Stands in for Anko Commons (org.jetbrains.anko:anko-commons, not served by the registry): starting an activity
// for a result with its extras given as pairs.
package org.jetbrains.anko

import android.app.Activity
import android.content.Intent
import android.os.Bundle

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) {
    val extras = Bundle()
    for ((key, value) in params) {
        when (value) {
            null -> extras.putString(key, null)
            is String -> extras.putString(key, value)
            is Int -> extras.putInt(key, value)
            is Boolean -> extras.putBoolean(key, value)
            else -> extras.putString(key, value.toString())
        }
    }
    startActivityForResult(Intent(this, T::class.java).putExtras(extras), requestCode)
}
