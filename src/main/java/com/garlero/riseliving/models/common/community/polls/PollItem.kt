package com.garlero.riseliving.models.common.community.polls

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A poll of the property: its question and the votes each option has.
 */
class PollItem {

    @Expose
    @SerializedName("question")
    var question: String? = null

    @Expose
    @SerializedName("options")
    var options: ArrayList<Option>? = null

    class Option {

        @Expose
        @SerializedName("title")
        var title: String? = null

        @Expose
        @SerializedName("votes_count")
        var votesCount: Int = 0
    }
}
