/*
 * Changes the user's password. A tap on save reads three fields and checks them locally. The
 * server's changePassword is then called in the fragment's lifecycle scope on the IO dispatcher.
 * The server's message is shown in a snackbar, and the screen goes back once that snackbar is
 * dismissed. Failures show in a dialog, and the progress indicator is hidden on both paths.
 */
package com.garlero.riseliving.ui.common.changePassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.lifecycle.lifecycleScope

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.user.ChangePasswordRequest
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.util.processNetworkCall
import com.garlero.riseliving.utils.views.SnackbarUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Changes the user's password: the current one, the new one twice.
 */
class ChangePasswordFragment : BaseFragment() {

    companion object {
        fun newInstance(args: Bundle): ChangePasswordFragment {
            val fragment = ChangePasswordFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_change_password, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.ivBack).setOnClickListener { activity?.onBackPressed() }
        view.findViewById<View>(R.id.tvSavePassword).setOnClickListener { changePassword(view) }
    }

    /**
     * The checks run in order and stop at the first match: an empty current or new password first,
     * then a confirmation that differs. Only after those does the connection check run. An empty
     * confirmation is caught by the mismatch check, because the new password is already known to
     * be non-empty. When checkConnection returns false, nothing further happens in this method.
     */
    private fun changePassword(view: View) {
        val oldPassword = view.findViewById<EditText>(R.id.etOldPassword).text.toString()
        val newPassword = view.findViewById<EditText>(R.id.etNewPassword).text.toString()
        val confirmPassword = view.findViewById<EditText>(R.id.etConfirmPassword).text.toString()
        when {
            oldPassword.isEmpty() || newPassword.isEmpty() -> displayError(getString(R.string.user_password_required))
            newPassword != confirmPassword -> displayError(getString(R.string.user_password_mismatch))
            checkConnection(context) -> {
                showProgress()
                lifecycleScope.launch {
                    try {
                        // The field values were read on the main thread before the launch. Any
                        // exception thrown by the call or by processNetworkCall lands in the catch
                        // below.
                        val response = withContext(Dispatchers.IO) {
                            processNetworkCall(requireContext(), App.appComponent.getServerAPI()
                                .changePassword(ChangePasswordRequest(oldPassword, newPassword)))
                        }
                        hideProgress()
                        // Going back waits for the snackbar to be dismissed, so the user sees the
                        // server's message first.
                        SnackbarUtil.displaySnackbarShortWithListener(context, view, response.message,
                            object : SnackbarUtil.OnSnackbarDismissListener {
                                override fun onSnackbarDismissed() {
                                    activity?.onBackPressed()
                                }
                            })
                    } catch (e: Exception) {
                        hideProgress()
                        // An exception with no message falls back to the generic error string.
                        showDialogAlert(e.message ?: getString(R.string.common_something_went_wrong), "")
                    }
                }
            }
        }
    }
}
