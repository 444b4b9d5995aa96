package com.garlero.riseliving.models.staff.search

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A property the staff member works for; [isSelected] when the work-order search is narrowed to it. */
class AssociatedProperty {

    @Expose
    @SerializedName("property_id")
    var propertyId: String? = null

    @Expose
    @SerializedName("property")
    var property: Property? = null

    var isSelected = false

    class Property {
        @Expose
        @SerializedName("name")
        var name: String? = null

        @Expose
        @SerializedName("is_complete_work_order_enabled")
        var isCompleteWorkOrderEnabled: Boolean? = null
    }
}

/** The signed-in staff member's properties. */
class AssociatedPropertyListResponse {

    @Expose
    @SerializedName("data")
    var data: ArrayList<AssociatedProperty>? = null
}
