/*
 * Gson fills a news feed post from the server's keys. Counts default to 0 and flags to false when
 * their keys are missing. The getters below turn the counts into strings for display and give the
 * approval status a default.
 */
package com.garlero.riseliving.models.common.community.newsfeed

import android.content.Context
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.utils.TimeUtil
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A news feed post.
 */
class NewsFeedItem {

    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("content")
    var content: String? = null

    @Expose
    @SerializedName("image")
    var newsFeedImage: String? = null

    @Expose
    @SerializedName("author")
    var author: UsersId? = null

    @Expose
    @SerializedName("published")
    var published: String? = null

    @Expose
    @SerializedName("likes_count")
    var likesCount: Int = 0

    @Expose
    @SerializedName("comments_count")
    var commentsCount: Int = 0

    @Expose
    @SerializedName("is_liked")
    var isLiked: Boolean = false

    @Expose
    @SerializedName("is_comment_allowed")
    var isCommentAllowed: Boolean = false

    @Expose
    @SerializedName("is_management")
    var isManagementNewsFeed: Boolean = false

    @Expose
    @SerializedName("is_management_updates")
    var isManagementUpdates: Boolean = false

    /**
     * Boxed, so a missing key can be told apart from PENDING, which is 0.
     */
    @Expose
    @SerializedName("pm_approval_status")
    var pmApprovalStatus: Int? = null

    /**
     * For example, a likesCount of 12 gives "12".
     */
    val likeCount: String
        get() = likesCount.toString()

    val commentCount: String
        get() = commentsCount.toString()

    fun getPublishedDateInSleek(context: Context): String = TimeUtil.getDateFromLists(published)

    /** The property manager's approval of a resident's post: [APPROVED] unless the server says otherwise. */
    fun fetchPMApprovalStatus(): Int = pmApprovalStatus ?: APPROVED

    /**
     * The values of pmApprovalStatus are 0 pending, 1 approved and 2 rejected. Any other number
     * the server sends is returned unchanged by fetchPMApprovalStatus.
     */
    companion object {
        const val APPROVED = 1
        const val PENDING = 0
        const val REJECTED = 2
    }
}
