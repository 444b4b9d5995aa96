/*
 * A full-width horizontal line, one dimen_1dp tall and filled with the divider colour, for adding
 * to layouts from code.
 */
package com.garlero.riseliving.ui.shareduicomponents

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.garlero.riseliving.R

class DividerView(context: Context) : View(context) {
    init {
        // These params apply unless the view is later added with params of its own.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelSize(R.dimen.dimen_1dp)
        )
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.addon_divider_color))
    }
}
