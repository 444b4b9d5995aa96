/*
 * Builds the JSON body that lists which work order images and documents to remove, both nested
 * under a "data" key.
 */
package com.garlero.riseliving.models.resident.workorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class WorkOrderDeleteAttachmentRequest {

    @SerializedName("data")
    @Expose
    var deleteAttachmentData = DeleteAttachmentData()

    /**
     * Created along with the request, so a list left untouched is sent as an empty array.
     */
    inner class DeleteAttachmentData {
        @SerializedName("imageIds")
        @Expose
        var deleteImageIds: ArrayList<String> = arrayListOf()

        @SerializedName("documentIds")
        @Expose
        var deleteDocumentIds: ArrayList<String> = arrayListOf()
    }
}
