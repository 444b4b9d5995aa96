package com.garlero.riseliving.utils.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

/**
 * A list text that shows its first lines, ending with an ellipsis when the text is longer.
 */
class ExpandCollapseTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NonScrollingTextView(context, attrs) {

    fun displayExpandableText(text: String) {
        maxLines = COLLAPSED_LINES
        ellipsize = TextUtils.TruncateAt.END
        setText(text)
    }

    companion object {
        private const val COLLAPSED_LINES = 3
    }
}
