package com.garlero.riseliving.ui.common.community.newsfeed.bindview

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.databinding.BindingAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager

/** Likes and comments only on approved posts. */
@BindingAdapter("approvalStatus", "dbHelper")
fun bindNewsFeedCommentLikeView(view: ConstraintLayout, approvalStatus: Int, dbHelper: DBHelper?) {
    view.setVisible(approvalStatus == NewsFeedItem.APPROVED)
}

/** The comment count where comments are allowed (staff always see it). */
@BindingAdapter("isCommentAllowed", "commentsCount", "dataManager")
fun bindNewsFeedCommentCountView(view: TextView, isCommentAllowed: Boolean, commentsCount: Int, dataManager: DataManager?) {
    view.setVisible(commentsCount > 0 && (isCommentAllowed || dataManager?.isResident == false))
}

/** The post's image address (no image loader in the first commit: the view keeps it as its description). */
@BindingAdapter("newsFeedImage")
fun bindNewsFeedImage(view: ImageView, image: String?) {
    view.contentDescription = image
}

@BindingAdapter("description")
fun bindNewsFeedDescription(view: TextView, content: String?) {
    view.text = HtmlCompat.fromHtml(content ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT).trim()
}

/** Pending or rejected posts say so. */
@BindingAdapter("approvalStatus", "dbHelper", "dataManager")
fun bindNewsFeedApproval(view: TextView, approvalStatus: Int, dbHelper: DBHelper?, dataManager: DataManager?) {
    when (approvalStatus) {
        NewsFeedItem.PENDING -> view.setText(R.string.newsfeed_pending_approval)
        NewsFeedItem.REJECTED -> view.setText(R.string.newsfeed_rejected)
    }
    view.setVisible(approvalStatus != NewsFeedItem.APPROVED)
}
