/*
 * Reports whether the Dallanex user is authorized, with an optional message.
 */
package com.garlero.riseliving.ui.resident.automation.dallanex.interfaces

interface DallanexAuthorizedUserListener {
    fun onDallanexAuthorized(isAuthorizedUser: Boolean, message: String?)
}
