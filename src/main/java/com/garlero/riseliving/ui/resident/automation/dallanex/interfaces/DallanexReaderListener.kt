/*
 * Callbacks for Dallanex reader errors and for a found lock.
 */
package com.garlero.riseliving.ui.resident.automation.dallanex.interfaces

interface DallanexReaderListener {
    fun onNotifyStateError(errorCode: Int?, errorMessage: String?)
    fun onDallanexLockFound()
}
