/*
 * Gson maps each JSON key to the same-named field, and any key the server leaves out stays null.
 */
package com.garlero.riseliving.models.resident.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * An event of the property.
 */
class EventItem {

    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("location")
    var location: String? = null

    /**
     * The server's raw "timefrom" string is kept as is, with no date parsing here.
     */
    @Expose
    @SerializedName("timefrom")
    var timefrom: String? = null

    @Expose
    @SerializedName("description")
    var description: String? = null
}
