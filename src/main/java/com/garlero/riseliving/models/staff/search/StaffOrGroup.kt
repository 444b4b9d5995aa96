package com.garlero.riseliving.models.staff.search

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A staff member or an assignment group, as the search dialogs list them; [isSelected] is the user's pick. */
class StaffOrGroup {

    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName(value = "user_display_name", alternate = ["name"])
    var name: String? = null

    var isStaff = true
    var isSelected = false
}

/** The staff members or the assignment groups of the properties asked for. */
class StaffOrGroupListResponse {

    @Expose
    @SerializedName("data")
    var data: ArrayList<StaffOrGroup>? = null
}
