package com.garlero.riseliving.ui.resident.visitors.guestList

import com.garlero.riseliving.models.resident.visitors.Guest

/**
 * The guests of a bulk list until their pass is scheduled: those the server accepted (valid) and those it refused
 * with a message (invalid, to be scheduled again).
 */
object DBGuestsHelper {

    private val validGuests = arrayListOf<Guest>()
    private val invalidGuests = arrayListOf<Guest>()

    fun getValidGuestList(): List<Guest> = ArrayList(validGuests)

    fun getInValidGuestList(): List<Guest> = ArrayList(invalidGuests)

    fun clearValidGuestListData() = validGuests.clear()

    fun clearInValidGuestListData() = invalidGuests.clear()

    fun saveGuestLists(valid: List<Guest>, invalid: List<Guest>) {
        validGuests.clear()
        validGuests.addAll(valid)
        invalidGuests.clear()
        invalidGuests.addAll(invalid)
    }

    fun removeInValidGuest(position: Int) {
        invalidGuests.removeAt(position)
    }
}
