package com.garlero.riseliving.models.common.property

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A room or place of the property where packages are kept; [isSelectedRoom] marks the one picked on screen.
 */
open class PackageRoom : RealmObject() {
    @PrimaryKey
    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    var isSelectedRoom: Boolean = false
}

/** The package rooms of a property. */
class PackageRoomResponse {
    @SerializedName("result")
    var result: List<PackageRoom>? = null
}
