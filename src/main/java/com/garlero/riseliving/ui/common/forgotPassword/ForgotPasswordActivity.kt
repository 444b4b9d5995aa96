/*
 * Sends a password-reset request for an e-mail, prefilled from the "email" extra. The address is
 * checked locally first. The call goes through ApiHelper.enqueueWithRetry, and either callback
 * clears the progress indicator. The server's message is then shown in an alert, or the error
 * model is shown in a snackbar.
 */
package com.garlero.riseliving.ui.common.forgotPassword

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.ForgotPasswordRequest
import com.garlero.riseliving.models.staff.ForgotPasswordResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.Utils
import retrofit2.Call

/**
 * Forgot password: sends the request for a reset link to the e-mail (the login screen's, if any).
 */
class ForgotPasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        val etEmail = findViewById<EditText>(R.id.etEmail)
        // A missing extra passes null, which leaves the field empty.
        etEmail.setText(intent.getStringExtra("email"))
        findViewById<Button>(R.id.btnSend).setOnClickListener {
            // Trimmed, so stray spaces around a pasted address do not fail validation or reach the
            // server.
            val email = etEmail.text.toString().trim()
            // Invalid input stops here, before any progress indicator or network call.
            if (!Utils.isEmailAddressValid(email)) {
                displayErrorSnackBar(getString(R.string.user_invalid_email))
                return@setOnClickListener
            }
            showProgress()
            ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().forgotPassword(ForgotPasswordRequest(email)),
                object : OnCallbackListener<ForgotPasswordResponse> {
                    override fun onResponse(response: ForgotPasswordResponse?) {
                        hideProgress()
                        // A null response still opens the alert, with a null message.
                        showAlertDialog(getString(R.string.user_forgot_password_title), response?.message)
                    }

                    override fun onFailure(call: Call<ForgotPasswordResponse>?, errorModel: ErrorModel?,
                                           isRetryOption: Boolean) {
                        hideProgress()
                        // Handles only the final failure; whether retries happen first is decided
                        // inside ApiHelper.enqueueWithRetry.
                        displayErrorFromErrorModel(errorModel)
                    }
                })
        }
    }
}
