package com.garlero.riseliving.ui.staff.activityNewsDetails

import com.google.gson.annotations.SerializedName

/**
 * A document attached to an activity or a news item.
 */
class Document {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("extension")
    var extension: String? = null

    @SerializedName("url")
    var url: String? = null
}
