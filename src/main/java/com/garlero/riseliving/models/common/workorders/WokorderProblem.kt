package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/** A problem a work order of a category can be about ("Leaking tap"). */
open class WokorderProblem : RealmObject() {

    /**
     * id comes from _id and textName from text_name. Both are null when missing.
     */
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("text_name")
    @Expose
    var textName: String? = null
}
