/*
 * Lets a caller learn whether an unregistration succeeded, or why it failed.
 */
package com.garlero.riseliving.ui.resident.automation.interfaces

interface UnregisterCallBack {
    fun unregisterSuccessful()
    fun unregisterError(message: String?)
}
