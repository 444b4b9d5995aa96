package com.garlero.riseliving.utils

import android.content.Context
import android.view.View

/**
 * Slides a view (a screen's bottom button) up into sight or down out of it.
 */
object AnimUtil {

    /** Shows the view, sliding it up from below its place. */
    fun showUpView(view: View, context: Context) {
        view.animate().cancel()
        if (view.visibility != View.VISIBLE) {
            view.visibility = View.VISIBLE
            view.translationY = view.height.toFloat()
        }
        view.animate().translationY(0f).setDuration(duration(context)).start()
    }

    /** Slides the view down out of sight, then hides it. */
    fun hideDownView(view: View, context: Context) {
        view.animate().cancel()
        if (view.visibility != View.VISIBLE) return
        view.animate().translationY(view.height.toFloat()).setDuration(duration(context))
            .withEndAction { view.visibility = View.GONE }.start()
    }

    private fun duration(context: Context): Long =
        context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
}
