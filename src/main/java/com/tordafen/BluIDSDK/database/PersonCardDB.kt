/*
 * Presents the stored person card list as a property: reading when nothing is stored gives a new
 * empty list, and assigning writes the whole list over the old one.
 */
package com.tordafen.BluIDSDK.database

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.tordafen.BluIDSDK.models.PersonCardAdvance

internal class PersonCardDB(context: Context) : DBManager<ArrayList<PersonCardAdvance>>(context, "person_cards") {
    var allPersonCardsAdvance: ArrayList<PersonCardAdvance>
        get() = read(object : TypeToken<ArrayList<PersonCardAdvance>>() {}.type) ?: ArrayList()
        set(value) = write(value)
}
