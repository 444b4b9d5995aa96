package com.garlero.riseliving.ui.common.comments.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Joins a screen's comment bar (BaseFragmentWithComment) to its comments list (CommentsFragment), in the activity's
 * scope: the bar posts a comment (with photos or a PDF), the list sends it and tells the number of comments.
 * A post is taken once (the list sets it back to null).
 */
class CommentSharedViewModel : ViewModel() {

    private var commentPost = MutableLiveData<String?>()
    private var commentPostWithImages = MutableLiveData<Pair<String, List<String>>?>()
    private var commentPostWithDocument = MutableLiveData<Pair<String, List<String>>?>()
    private var commentCount = MutableLiveData<Int>()

    /** New LiveData for a new screen, so that nothing posted or counted before reaches it. */
    fun resetPreviousInstances() {
        commentPost = MutableLiveData()
        commentPostWithImages = MutableLiveData()
        commentPostWithDocument = MutableLiveData()
        commentCount = MutableLiveData()
    }

    fun postComment(comment: String) {
        commentPost.value = comment
    }

    fun postCommentWithImages(comment: String, images: List<String>) {
        commentPostWithImages.value = Pair(comment, images)
    }

    fun postCommentWithDocument(comment: String, documents: List<String>) {
        commentPostWithDocument.value = Pair(comment, documents)
    }

    fun observeOnCommentPost(): MutableLiveData<String?> = commentPost

    fun observeOnCommentPostWithImages(): MutableLiveData<Pair<String, List<String>>?> = commentPostWithImages

    fun observeOnCommentPostWithDocument(): MutableLiveData<Pair<String, List<String>>?> = commentPostWithDocument

    fun setCommentCount(count: Int) {
        commentCount.value = count
    }

    fun observeOnCommentCount(): LiveData<Int>? = commentCount
}
