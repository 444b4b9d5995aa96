/*
 * Gson fills linkToken from the JSON field "link_token".
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import com.google.gson.annotations.SerializedName

data class LinkToken(
    @SerializedName("link_token")
    val linkToken: String
)
