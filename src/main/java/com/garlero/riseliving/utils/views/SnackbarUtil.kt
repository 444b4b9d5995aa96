/*
 * Each method does nothing when the view is null and shows a null message as empty text.
 * Snackbar.make looks up from the given view for a parent to attach to, so any view on the screen
 * will do.
 */
package com.garlero.riseliving.utils.views

import android.content.Context
import android.view.View

import com.google.android.material.snackbar.Snackbar

/**
 * Short messages at the bottom of a screen.
 */
object SnackbarUtil {

    interface OnSnackbarDismissListener {
        fun onSnackbarDismissed()
    }

    /**
     * LENGTH_SHORT; the method below differs only in using LENGTH_LONG.
     */
    fun displaySnackbar(view: View?, message: String?) {
        view ?: return
        Snackbar.make(view, message ?: "", Snackbar.LENGTH_SHORT).show()
    }

    fun displaySnackbarLongTime(view: View?, message: String?) {
        view ?: return
        Snackbar.make(view, message ?: "", Snackbar.LENGTH_LONG).show()
    }

    /**
     * Shows the message and tells the listener once it is gone.
     */
    fun displaySnackbarShortWithListener(context: Context?, view: View?, message: String?, listener: OnSnackbarDismissListener) {
        // With a null view the listener is never called; the context is not used.
        view ?: return
        Snackbar.make(view, message ?: "", Snackbar.LENGTH_SHORT)
            .addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    // Called on every dismissal: timeout, swipe, or a newer snackbar taking its
                    // place.
                    listener.onSnackbarDismissed()
                }
            })
            .show()
    }
}
