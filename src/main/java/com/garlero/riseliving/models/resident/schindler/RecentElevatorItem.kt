package com.garlero.riseliving.models.resident.schindler

import com.garlero.riseliving.ui.common.ListItemViewModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A call the user made lately: from its current floor to its destination, shown in the recent calls.
 */
class RecentElevatorItem : ListItemViewModel() {
    @SerializedName("current_floor")
    @Expose
    var currentFloor: Floor? = null

    @SerializedName("destination_floor")
    @Expose
    var destinationFloor: Floor? = null

    class Floor {
        @SerializedName("id")
        @Expose
        var id: String? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("display_name")
        @Expose
        var displayName: String? = null
    }
}
