package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Asks the server to send a password reset link to the e-mail.
 */
class ForgotPasswordRequest(@SerializedName("email") @Expose var email: String?)
