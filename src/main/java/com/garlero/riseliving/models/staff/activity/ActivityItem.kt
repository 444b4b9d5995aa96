package com.garlero.riseliving.models.staff.activity

import com.garlero.riseliving.ui.staff.activityNewsDetails.Document
import com.google.gson.annotations.SerializedName

/**
 * An entry of the staff activity log (daily log): type 1 normal, 2 incident.
 */
class ActivityItem {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("content")
    var content: String = ""

    @SerializedName("created")
    var created: String? = null

    @SerializedName("type")
    var type: Int = 1

    @SerializedName("incident_category")
    var incidentCategory: Int? = null

    @SerializedName("count_unread_notifications")
    var countUnreadNotifications: Int = 0

    @SerializedName("created_by")
    var createdBy: CreatedBy? = null

    @SerializedName("documents")
    var documents: List<Document>? = null

    class CreatedBy {
        @SerializedName("user_display_name")
        var userDisplayName: String? = null

        @SerializedName("profile_img")
        var profileImg: String? = null

        @SerializedName("symbol_name")
        var symbolName: String? = null
    }
}

/** The activities of a list call. */
class ActivityListResponse {
    @SerializedName("results")
    var results: List<ActivityItem>? = null
}

/** One activity, with the server's message (added, or read). */
class ActivityResponse {
    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("result")
    var result: ActivityItem? = null
}

/** A new activity: type 1 normal, 2 incident (with its incident category). */
class AddActivityRequest(
    @SerializedName("title") val title: String,
    @SerializedName("content") val content: String,
    @SerializedName("type") val type: Int,
    @SerializedName("incident_category") val incidentCategory: Int?,
    @SerializedName("property_id") val propertyId: String?
)
