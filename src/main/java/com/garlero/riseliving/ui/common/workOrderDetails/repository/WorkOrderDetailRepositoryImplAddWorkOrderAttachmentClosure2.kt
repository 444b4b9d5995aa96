package com.garlero.riseliving.ui.common.workOrderDetails.repository

import android.net.Uri
import android.webkit.MimeTypeMap

import com.garlero.riseliving.R
import com.garlero.riseliving.createPdfFile
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.ui.util.processNetworkCall

import io.realm.RealmList

import java.io.File

import kotlinx.coroutines.CoroutineScope

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

// Uploads the selected images and documents as multipart parts of a work order
internal class WorkOrderDetailRepositoryImplAddWorkOrderAttachmentClosure2(
    private val selectedPhotoItem: RealmList<Image>?,
    private val repository: WorkOrderDetailRepositoryImpl,
    private val workOrderId: String?,
) : suspend (CoroutineScope) -> Result<WorkOrderDetailsResponse> {

    /**
     * Any Exception, including one from building the parts, becomes Result.Failure. A null message
     * falls back to the generic localized error string.
     */
    override suspend fun invoke(scope: CoroutineScope): Result<WorkOrderDetailsResponse> =
            try {
                val parts = prepareFilePart(selectedPhotoItem)
                val responseFromServer =
                        processNetworkCall(
                                repository.context,
                                repository.serverResidentAPI.addWorkOrderAttachment(
                                        workOrderId,
                                        parts
                                )
                        )
                // A response of another type throws ClassCastException here, and the catch below
                // turns that into a Failure as well.
                Result.Success(responseFromServer as WorkOrderDetailsResponse)
            } catch (ex: Exception) {
                Result.Failure(
                        Exception(
                                ex.message
                                        ?: repository.context.resources.getString(R.string.common_something_went_wrong)
                        )
                )
            }

    private fun prepareFilePart(
        selectedPhotoItem: RealmList<Image>?,
    ): ArrayList<MultipartBody.Part> {
        val parts: ArrayList<MultipartBody.Part> = ArrayList()

        // A null list gives no parts, so the request is still sent with an empty part list.
        // Entries whose filePath is null or empty are skipped.
        for (image in selectedPhotoItem.orEmpty()) {
            val mime = MimeTypeMap.getSingleton()
            if (image.filePath?.isNotEmpty() == true) {
                image.filePath?.let { filePath ->
                    if (image.isImage()) {
                        filePath.let {
                            val file = File(it)
                            // The extension is the text after the last dot, e.g. "a/b.png" gives
                            // "png" and "image/png". An unknown extension falls back to
                            // image/jpeg. A path with no dot looks up the whole path.
                            val mimeTypeImage =
                                    mime.getMimeTypeFromExtension(it.substring(it.lastIndexOf(".") + 1))
                                            ?: "image/jpeg"
                            val requestFileImage = file.asRequestBody(mimeTypeImage.toMediaTypeOrNull())
                            val bodyImage =
                                    MultipartBody.Part.createFormData("images", file.name, requestFileImage)
                            parts.add(bodyImage)
                        }
                    } else {
                        // Non-image entries go through createPdfFile, and the part is named after
                        // the returned file. The MIME type still comes from the original path's
                        // extension, defaulting to application/pdf.
                        val decodedFilePathFormatted = createPdfFile(Uri.parse(filePath), repository.context)
                        val mimeTypePDF =
                                mime.getMimeTypeFromExtension(filePath.substring(filePath.lastIndexOf(".") + 1))
                                        ?: "application/pdf"
                        val requestFilePDF =
                                decodedFilePathFormatted.asRequestBody(mimeTypePDF.toMediaTypeOrNull())
                        // Every image shares the field name "images" and every document shares
                        // "documents", in list order.
                        val bodyPDF = MultipartBody.Part.createFormData(
                                "documents",
                                decodedFilePathFormatted.name,
                                requestFilePDF
                        )
                        parts.add(bodyPDF)
                    }
                }
            }
        }

        return parts
    }
}
