package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject

/** A question of a work order category's custom form, with its answer options (the chosen ones marked). */
open class Questions : RealmObject() {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("question_text")
    @Expose
    var questionText: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("is_required")
    @Expose
    var isRequired: Boolean? = null

    @SerializedName("options")
    @Expose
    var options: RealmList<QuestionOption>? = null
}

/** An answer option: its key (the text shown), a typed value, and whether it is chosen. */
open class QuestionOption : RealmObject() {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("key")
    @Expose
    var key: String? = null

    @SerializedName("value")
    @Expose
    var value: String? = null

    @SerializedName("boolean_value")
    @Expose
    var booleanValue: Boolean? = null
}
