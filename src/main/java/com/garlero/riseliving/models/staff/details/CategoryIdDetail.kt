/*
 * Category record that is both parsed from JSON and stored in Realm, holding the category name,
 * its custom form ID and two tax exemption flags.
 */
package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.io.Serializable

/**
 * Declared open because Realm subclasses its model classes; Serializable lets instances be passed
 * as Java-serialized values.
 */
open class CategoryIdDetail : RealmObject(), Serializable {

    /**
     * Realm primary key, so saving an object whose id already exists targets that stored row.
     */
    @SerializedName("_id")
    @Expose
    @PrimaryKey
    var id: String = ""

    @SerializedName("text_name")
    @Expose
    var categoryName: String = ""

    @SerializedName("custom_form_id")
    @Expose
    var customFormId: String = ""

    @SerializedName("markup_tax_exemption")
    @Expose
    var markupTaxExemption: Boolean = false


    @SerializedName("sales_tax_exemption")
    @Expose
    var salesTaxExemption: Boolean = false

}
