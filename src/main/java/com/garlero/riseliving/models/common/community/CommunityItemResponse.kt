package com.garlero.riseliving.models.common.community

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One community item (a news post, a marketplace item, an event, a poll, a valet request) as the server gives it.
 */
class CommunityItemResponse<T> {

    @Expose
    @SerializedName("data")
    var data: T? = null
}
