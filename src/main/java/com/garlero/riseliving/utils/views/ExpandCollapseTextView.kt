package com.garlero.riseliving.utils.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text (terms and conditions) shown on a few lines; a tap shows all of it, another folds it again.
 */
class ExpandCollapseTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var expanded = false

    init {
        setOnClickListener {
            expanded = !expanded
            maxLines = if (expanded) Int.MAX_VALUE else COLLAPSED_LINES
        }
    }

    fun displayExpandableText(text: String?) {
        expanded = false
        maxLines = COLLAPSED_LINES
        setText(text ?: "")
    }

    companion object {
        private const val COLLAPSED_LINES = 3
    }
}
