/*
 * Realm-persisted model holding one nullable flag that Gson fills from the "allow_username_change"
 * JSON key, accessed through an explicit getter and setter.
 */
package com.garlero.riseliving.ui.common.login.domain.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class YardiIntegrationDetail : RealmObject() {

    @SerializedName("allow_username_change")
    @Expose
    private var allowUserToModifyFirstAndLastName: Boolean? = null

    fun getAllowUserToModifyFirstAndLastName(): Boolean? = allowUserToModifyFirstAndLastName

    fun setAllowUserToModifyFirstAndLastName(allowUserToModifyFirstAndLastName: Boolean?) {
        this.allowUserToModifyFirstAndLastName = allowUserToModifyFirstAndLastName
    }

}
