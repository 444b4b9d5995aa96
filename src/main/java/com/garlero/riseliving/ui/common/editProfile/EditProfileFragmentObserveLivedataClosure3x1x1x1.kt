package com.garlero.riseliving.ui.common.editProfile

import com.garlero.riseliving.utils.views.SnackbarUtil

/**
 * Dismiss callback for a snackbar; the activity may already be gone.
 */
class EditProfileFragmentObserveLivedataClosure3x1x1x1(private  val fragment: EditProfileFragment): SnackbarUtil.OnSnackbarDismissListener {
    override fun onSnackbarDismissed() {
        // Leave the screen once the snackbar is gone, unless the activity is already finishing
        if (!(fragment.activity != null && fragment.activity!!.isFinishing)) {
            // The safe call does nothing if the fragment is no longer attached to an activity.
            fragment.activity?.onBackPressed()
        }
    }
}
