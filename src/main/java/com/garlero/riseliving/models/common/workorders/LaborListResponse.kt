/*
 * The rates list sits two levels down, under data and then result, and either level may be null.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The property's labor rates (`api/labors`). */
class LaborListResponse {

    @Expose
    @SerializedName("data")
    var laborListResponseData: LaborListResponseData? = null

    class LaborListResponseData {

        @Expose
        @SerializedName("result")
        var laborList: List<LaborList>? = null
    }
}
