/*
 * Holds the categories Gson reads under data, each with an id, a name, a resident-facing flag and
 * custom field names. errorMessage has no annotation and sits beside data rather than inside it.
 */
package com.garlero.riseliving.models.common.assignments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The property's assignment categories (`api/assignments/categories`), or the error that kept them. */
class CategoriesResponse {

    @Expose
    @SerializedName("data")
    var data: List<Category>? = null

    var errorMessage: String? = null

    class Category {

        @Expose
        @SerializedName("_id")
        var id: String? = null

        @Expose
        @SerializedName("name")
        var name: String? = null

        @Expose
        @SerializedName("is_resident_facing")
        var isResidentFacing: Boolean? = null

        @Expose
        @SerializedName("custom_fields")
        var customFields: List<String>? = null
    }
}
