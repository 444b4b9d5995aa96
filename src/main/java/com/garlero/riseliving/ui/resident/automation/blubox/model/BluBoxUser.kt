/*
 * Stores the BluBox person id and the user and credential flags as a Realm object. Gson maps them
 * from person_id, is_user and is_mobile_credential_generated, and @Expose includes them when Gson
 * skips unexposed fields. Each field is nullable, so a missing value stays distinct from false.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class BluBoxUser : RealmObject() {

    @Expose
    @SerializedName("person_id")
    var bluBoxPersonId: String? = null

    @Expose
    @SerializedName("is_user")
    var isBluboxUser: Boolean? = null

    @Expose
    @SerializedName("is_mobile_credential_generated")
    var isMobileCredentialGenerated: Boolean? = null

    override fun toString(): String {
        return "BluBoxUser(" +
            "isBluboxUser=$isBluboxUser, " +
            "isMobileCredentialGenerated=$isMobileCredentialGenerated, " +
            "bluBoxPersonId=$bluBoxPersonId" +
        ")"
    }
}
