/*
 * Gson model of a reply that carries a LinkToken under "data" and an optional "msg".
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import com.google.gson.annotations.SerializedName

data class LinkTokenResponse(
    @SerializedName("data")
    val data: LinkToken,
    @SerializedName("msg")
    val msg: String?
)
