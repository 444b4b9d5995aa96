package com.garlero.riseliving.ui.resident.notifications.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A page of the user's notifications, or the message of the error that stopped it.
 */
class NotificationsRecentResponse {

    @Expose
    @SerializedName("data")
    var data: ArrayList<NotificationItem>? = null

    var errorMessage: String? = null

    class NotificationItem {

        @Expose
        @SerializedName("title")
        var title: String? = null

        @Expose
        @SerializedName("services_category_id")
        var serviceCategoryId: String? = null

        /** The label of the notification's section (set from its service category). */
        var section: String? = null
    }
}
