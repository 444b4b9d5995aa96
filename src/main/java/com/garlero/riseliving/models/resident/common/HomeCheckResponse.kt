package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The server's answer to the home check made at start: whether a newer app version is available or required.
 */
class HomeCheckResponse {

    @SerializedName("app_update_available")
    @Expose
    var appUpdateAvailable: Boolean = false

    @SerializedName("is_force_upgrade")
    @Expose
    var isForceUpgrade: Boolean = false

    @SerializedName("app_update_message")
    @Expose
    var appUpdateMessage: String? = null

    @SerializedName("play_store_url")
    @Expose
    var playStoreUrl: String? = null
}
