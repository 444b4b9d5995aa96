/*
 * Callbacks for Salto lock events: door opened, failure with the SDK exception, logout and lock
 * found.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.interfaces

import com.saltosystems.justinmobile.sdk.exceptions.JustinException

interface SaltoLockListener {
    fun onLockOpenSuccess()
    fun onFailure(exception: JustinException?)
    fun onUserLoggedOut()
    fun onSaltoLockFound()
}
