package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject

/** The custom form of a work order category: the questions a resident answers with a new work order. */
open class CustomForm : RealmObject() {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("questions")
    @Expose
    var questions: RealmList<Questions>? = null
}
