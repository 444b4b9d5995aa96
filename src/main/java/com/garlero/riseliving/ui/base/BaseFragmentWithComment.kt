/*
 * Connects the comment bar in the fragment's layout to a CommentSharedViewModel scoped to the
 * activity. Because of that scope, this fragment and the comments list on the same screen get the
 * same instance. Send posts the trimmed text. The camera button opens the pickers inherited from
 * GettingImagesWithFragment, and their results come back through sendImages or sendDocument, which
 * post the files together with the current text. After any post, the text is cleared, the keyboard
 * is hidden and hideCommentView runs. The scroll and hide hooks are empty here for subclasses to
 * fill.
 */
package com.garlero.riseliving.ui.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.comments.viewModel.CommentSharedViewModel
import com.garlero.riseliving.ui.resident.helper.GettingImagesWithFragment

/**
 * A screen with a comments block: its comment bar (the included comment_post_layout: text, send, camera) posts
 * through [commentSharedViewModel] to the screen's CommentsFragment. The bar's camera picks photos, and with
 * [isAttachmentAllowed] also a PDF (the attachment bottom sheet).
 */
abstract class BaseFragmentWithComment(private val isAttachmentAllowed: Boolean = false) : GettingImagesWithFragment() {

    var commentSharedViewModel: CommentSharedViewModel? = null
    private var scrollOnKeyBoardOpen = false
    private var etComment: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is created in onCreate, so it already exists when onViewCreated wires the
        // buttons.
        commentSharedViewModel = ViewModelProvider(requireActivity())[CommentSharedViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the layout has no etComment, the field stays null. commentText then returns "" and
        // Send never posts.
        etComment = view.findViewById(R.id.etComment)
        view.findViewById<View>(R.id.ivSend)?.setOnClickListener {
            val comment = commentText()
            // Whitespace-only input trims to "" and is not sent. For example, "  hi " is posted as
            // "hi".
            if (comment.isNotEmpty()) {
                commentSharedViewModel?.postComment(comment)
                commentPosted()
            }
        }
        view.findViewById<View>(R.id.ivCamera)?.setOnClickListener {
            // With attachments allowed, the bottom sheet also offers a PDF. Otherwise only the
            // image-source dialog opens. Both paths compress the images.
            if (isAttachmentAllowed) {
                showOptionBottomSheet(imageCompressionNeeded = true)
            } else {
                showDialogSourceImage(imageCompressionNeeded = true)
            }
        }
    }

    private fun commentText() = etComment?.text?.toString()?.trim() ?: ""

    /**
     * The order is: empty the text, hide the keyboard for that field, then let the subclass
     * collapse the bar.
     */
    private fun commentPosted() {
        etComment?.setText("")
        hideKeyboard(etComment)
        hideCommentView()
    }

    override fun sendImages() {
        // The view model gets a new ArrayList built from the picked paths, so clearing the
        // inherited list afterwards leaves the posted list intact. If no image was picked, nothing
        // is posted and the typed text stays.
        if (compressedImages.isNotEmpty()) {
            commentSharedViewModel?.postCommentWithImages(commentText(), ArrayList(compressedImages))
            compressedImages.clear()
            commentPosted()
        }
    }

    override fun sendDocument() {
        // Like sendImages, this posts a fresh copy of the document paths before clearing the
        // shared list, and posts nothing when the list is empty.
        if (documentList.isNotEmpty()) {
            commentSharedViewModel?.postCommentWithDocument(commentText(), ArrayList(documentList))
            documentList.clear()
            commentPosted()
        }
    }

    fun setScrollOnKeyBoardOpen(scroll: Boolean) {
        scrollOnKeyBoardOpen = scroll
    }

    fun openKeyBoardAndScroll() {
        // Focus is requested first, and then the soft keyboard is asked for implicitly. Scrolling
        // happens only after setScrollOnKeyBoardOpen(true).
        etComment?.let { editText ->
            editText.requestFocus()
            (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
        if (scrollOnKeyBoardOpen) {
            scrollToView()
        }
    }

    open fun scrollToView() {
        scrollToCommentBlock()
    }

    open fun scrollToCommentBlock() {}

    open fun hideCommentView() {}

    /** An attachment of the screen itself (photos, and for a resident a PDF too), compressed. */
    fun showOptionBottomSheet(photosSelection: Boolean, isResident: Boolean) {
        // This maps the two flags onto the picker's named parameters and always turns compression
        // on.
        showOptionBottomSheet(imageCompressionNeeded = true, isMultipleImagePicker = photosSelection, isWorkOrderAttachment = isResident)
    }

    /**
     * Java sees this as compressedImageList(). It returns the live inherited list, not a copy.
     */
    @JvmName("compressedImageList")
    fun getCompressedImages(): MutableList<String> = compressedImages

    @JvmName("documentPathList")
    fun getDocumentList(): MutableList<String> = documentList

    fun showDialogAlert(message: String) {
        showDialogAlert(message, getString(R.string.common_alert))
    }

    /**
     * This String extension is exposed to Java as toastText and shows the string through
     * BaseFragment.toast.
     */
    @JvmName("toastText")
    fun String.toast() {
        this@BaseFragmentWithComment.toast(this)
    }
}
