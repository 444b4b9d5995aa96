/*
 * Gson maps a single comment with its author, images and documents. The two wrappers below hold
 * the data key of a list answer and of a single-comment answer.
 */
package com.garlero.riseliving.models.common.comments

import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.models.common.workorders.AddedBy
import com.google.gson.annotations.SerializedName

/** A comment on a work order or a task, with the photos and PDFs posted with it. */
class Comment {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("comment")
    var comment: String? = null

    @SerializedName("created_at")
    var createdAt: String? = null

    @SerializedName("added_by")
    var addedBy: AddedBy? = null

    @SerializedName("images")
    var images: List<Image>? = null

    @SerializedName("documents")
    var documents: List<Document>? = null
}

/**
 * data is null, not empty, when the key is missing.
 */
class CommentListResponse {
    @SerializedName("data")
    var data: List<Comment>? = null
}

class CommentResponse {
    @SerializedName("data")
    var data: Comment? = null
}
