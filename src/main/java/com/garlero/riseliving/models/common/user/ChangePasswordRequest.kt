package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.SerializedName

/**
 * A password change: the current password and the new one.
 */
class ChangePasswordRequest(
    @SerializedName("old_password") val oldPassword: String,
    @SerializedName("new_password") val newPassword: String
)
