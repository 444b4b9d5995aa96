package com.garlero.riseliving.models.common.community

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A list of community items (news posts, marketplace items, events) as the server gives it.
 */
class CommunityListResponse<T> {

    @Expose
    @SerializedName("data")
    var data: ArrayList<T>? = null
}
