/*
 * Shows a service's comments in a RecyclerView built in code. The comments load once the view
 * exists and again after each post. Posts arrive through three LiveData values of the
 * activity-scoped CommentSharedViewModel: text alone, text with image paths, and text with PDF
 * URIs. Each post is consumed, turned into a multipart request and sent. Every network result goes
 * through send, which replaces the whole list, redraws it and reports the count back to the view
 * model.
 */
package com.garlero.riseliving.ui.common.comments.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.createPdfFile
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.comments.Comment
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.comments.viewModel.CommentSharedViewModel
import com.garlero.riseliving.ui.util.processNetworkCall
import com.garlero.riseliving.utils.TimeUtil
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * The comments of a work order or a task (its service id, in the comment folder given), oldest first. It sends what
 * the screen's comment bar posts through the activity's [CommentSharedViewModel] and tells it the number of comments.
 */
@AndroidEntryPoint(BaseFragment::class)
class CommentsFragment : Hilt_CommentsFragment() {

    /**
     * Injected by Hilt; the same API serves both the loading and the posting calls.
     */
    @Inject
    lateinit var serverAPI: ServerAPI

    private var commentSharedViewModel: CommentSharedViewModel? = null
    private val comments = ArrayList<Comment>()
    /**
     * The JvmName keeps this getter's JVM signature from clashing with the explicit
     * getRecyclerView below. The fragment's view is the RecyclerView itself, so this is null
     * before onCreateView and after the view is destroyed.
     */
    @get:JvmName("recyclerViewOf")
    val recyclerView: RecyclerView?
        get() = view as? RecyclerView
    /**
     * Renamed on the JVM for the same reason as recyclerView; it counts the comments currently
     * shown.
     */
    @get:JvmName("dataListSizeOf")
    val dataListSize: Int
        get() = comments.size

    fun getRecyclerView(): RecyclerView? = recyclerView

    fun getDataListSize(): Int? = dataListSize

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            // Gives the list built in code the rvComments id, so it can be found by that id.
            id = R.id.rvComments
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = CommentAdapter()
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity scope is what lets posts written by the screen's comment bar reach this
        // fragment.
        commentSharedViewModel = ViewModelProvider(requireActivity())[CommentSharedViewModel::class.java]
        observeOnCommentPost()
        observeOnCommentPostWithImages()
        observeOnCommentPostWithDocument()
        // Initial load. Missing ids are sent as empty strings, and a null data list shows as no
        // comments.
        send { serverAPI.getComments(argument("service_id"), argument("folder_id")).let { processNetworkCall(requireContext(), it).data.orEmpty() } }
    }

    fun observeOnCommentPost() {
        // If the view model is not set, nothing is observed.
        val post = commentSharedViewModel?.observeOnCommentPost() ?: return
        post.observe(viewLifecycleOwner) { comment ->
            comment ?: return@observe
            // Setting the value to null consumes the post, so a recreated view observing the same
            // LiveData does not send it again. The observer then receives that null, and the guard
            // above skips it.
            post.value = null
            // A text-only post passes no files, so only the form fields are sent; the part name is
            // then never used.
            addComment(comment, emptyList(), "images")
        }
    }

    fun observeOnCommentPostWithImages() {
        val post = commentSharedViewModel?.observeOnCommentPostWithImages() ?: return
        post.observe(viewLifecycleOwner) { comment ->
            comment ?: return@observe
            post.value = null
            // Each string is treated as a file path.
            addComment(comment.first, comment.second.map { File(it) }, "images")
        }
    }

    fun observeOnCommentPostWithDocument() {
        val post = commentSharedViewModel?.observeOnCommentPostWithDocument() ?: return
        post.observe(viewLifecycleOwner) { comment ->
            comment ?: return@observe
            post.value = null
            // Each string is parsed as a URI and passed, with the application context, to
            // createPdfFile, which returns the File to attach.
            val context = requireContext().applicationContext
            addComment(comment.first, comment.second.map { createPdfFile(Uri.parse(it), context) }, "documents")
        }
    }

    private fun addComment(comment: String, files: List<File>, partName: String) {
        // The form fields go first. If the arguments Bundle is null, ?. yields null and the flag
        // is sent as the text "null". With arguments present and is_unit_comment false, the field
        // holds "false".
        val parts = arrayListOf(
            MultipartBody.Part.createFormData("service_id", argument("service_id")),
            MultipartBody.Part.createFormData("folder_id", argument("folder_id")),
            MultipartBody.Part.createFormData("comment", comment),
            MultipartBody.Part.createFormData("is_unit_comment", arguments?.getBoolean("is_unit_comment").toString()),
            MultipartBody.Part.createFormData("is_web_note", arguments?.getBoolean("is_web_note").toString())
        )
        // Each file becomes one part under partName, named by its own file name. The type is
        // image/jpeg for "images" and application/pdf for any other part name.
        files.forEach { file ->
            val type = if (partName == "images") "image/jpeg" else "application/pdf"
            parts.add(MultipartBody.Part.createFormData(partName, file.name, file.asRequestBody(type.toMediaTypeOrNull())))
        }
        // The list is not reloaded: the comment the server returns is appended to a copy of the
        // shown list, and a null result leaves the list unchanged. Example: 4 comments shown plus
        // 1 returned gives 5, and a count of 5.
        send { comments + listOfNotNull(processNetworkCall(requireContext(), serverAPI.addComment(parts)).data) }
    }

    /** Runs the call off the main thread, then shows the comments it gives (or the error). */
    private fun send(call: suspend () -> List<Comment>) {
        // Launched in the view's lifecycle scope, so the work is tied to the view rather than to
        // the fragment.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val list = withContext(Dispatchers.IO) { call() }
                // The list is replaced only on success, on the main thread once the IO call has
                // returned. A failure keeps the old list.
                comments.clear()
                comments.addAll(list)
                recyclerView?.adapter?.notifyDataSetChanged()
                // The count is reported after every successful load and every successful post.
                commentSharedViewModel?.setCommentCount(comments.size)
            } catch (e: Exception) {
                displayError(e.message ?: getString(R.string.common_something_went_wrong))
            }
        }
    }

    /**
     * A missing arguments Bundle or a missing key reads as an empty string.
     */
    private fun argument(name: String) = arguments?.getString(name) ?: ""

    private inner class CommentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(parent.inflate(R.layout.item_comment)) {}

        override fun getItemCount() = comments.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val comment = comments[position]
            val view = holder.itemView
            // The name joins whichever of first and last name exist with a space; with neither it
            // is empty.
            view.findViewById<TextView>(R.id.tvCommentUser).text =
                listOfNotNull(comment.addedBy?.firstName, comment.addedBy?.lastName).joinToString(" ")
            view.findViewById<TextView>(R.id.tvCommentDate).text = TimeUtil.getDateFromLists(comment.createdAt)
            view.findViewById<TextView>(R.id.tvComment).text = comment.comment
            // Images and documents count together, so 2 images and 1 document give 3. With no
            // attachments the line is blank.
            val attachments = comment.images.orEmpty().size + comment.documents.orEmpty().size
            view.findViewById<TextView>(R.id.tvCommentAttachments).text =
                if (attachments > 0) view.resources.getQuantityString(R.plurals.comment_attachment_count, attachments, attachments) else ""
        }
    }

    companion object {
        /**
         * Packs every parameter into the arguments Bundle, so the values survive re-creation.
         * serviceId and folderId are sent with every load and every post.
         */
        fun newInstance(
            serviceId: String,
            folderId: String,
            isUnitComment: Boolean,
            isHidePostView: Boolean,
            isFromDetailsScreen: Boolean = false,
            isWebNote: Boolean = false
        ) = CommentsFragment().apply {
            arguments = Bundle().apply {
                putString("service_id", serviceId)
                putString("folder_id", folderId)
                putBoolean("is_unit_comment", isUnitComment)
                putBoolean("is_hide_post_view", isHidePostView)
                putBoolean("is_from_details_screen", isFromDetailsScreen)
                putBoolean("is_web_note", isWebNote)
            }
        }
    }
}
