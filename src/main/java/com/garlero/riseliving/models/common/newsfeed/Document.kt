package com.garlero.riseliving.models.common.newsfeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A PDF attached to a post, an event or a work order.
 */
open class Document : RealmObject() {

    @Expose
    @SerializedName("pdf_title")
    var pdfTitle: String? = null
}
