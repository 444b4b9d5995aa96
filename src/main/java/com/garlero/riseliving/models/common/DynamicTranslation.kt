package com.garlero.riseliving.models.common

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * A translation of one of the values a server message is filled with (its dynamic chars): the value's position among
 * them, the language ("en-US", "es-MX") and the text in that language.
 */
open class DynamicTranslation : RealmObject() {

    @SerializedName("index")
    var index: Int? = null

    @SerializedName("locale")
    var locale: String? = null

    @SerializedName("value")
    var value: String? = null
}
