// Stands in for Anko Commons (org.jetbrains.anko:anko-commons, not served by the registry): view properties that set
// a text appearance or a background resource.
package org.jetbrains.anko

import android.view.View
import android.widget.TextView

/**
 * This calls only the API 23 setTextAppearance(int). Anko falls back to setTextAppearance(context,
 * value) on older Android versions.
 */
var TextView.textAppearance: Int
    get() = throw UnsupportedOperationException("write-only")
    set(value) = setTextAppearance(value)

var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("write-only")
    set(value) = setBackgroundResource(value)
