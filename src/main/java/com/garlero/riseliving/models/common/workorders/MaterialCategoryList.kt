/*
 * Wraps the catalogue: under data there is a result list of MaterialCategory, each holding its
 * Materials, and both levels are nullable.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The property's material catalogue (`api/material-categories`). */
class MaterialCategoryList {

    @Expose
    @SerializedName("data")
    var materialCategoryData: MaterialCategoryData? = null

    class MaterialCategoryData {

        /**
         * Null when result is absent.
         */
        @Expose
        @SerializedName("result")
        var materialCategoryList: List<MaterialCategory>? = null
    }
}
