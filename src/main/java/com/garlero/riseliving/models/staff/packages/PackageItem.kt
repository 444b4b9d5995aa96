package com.garlero.riseliving.models.staff.packages

import com.garlero.riseliving.models.common.property.PackageRoom
import com.google.gson.annotations.SerializedName

/**
 * A package received for a resident and the package room it is kept in.
 */
class PackageItem {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("tracking_number")
    var trackingNumber: String? = null

    @SerializedName("user_display_name")
    var userDisplayName: String? = null

    @SerializedName("unit_number")
    var unitNumber: String? = null

    @SerializedName("package_room")
    var packageRoom: PackageRoom? = null
}

/** A package, with the server's message (after a change). */
class PackageItemResponse {
    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("result")
    var result: PackageItem? = null
}

/** Moves a package to another package room. */
class UpdatePackageRoomRequest(@SerializedName("package_room_id") val packageRoomId: String?)
