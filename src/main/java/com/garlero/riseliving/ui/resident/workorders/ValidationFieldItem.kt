package com.garlero.riseliving.ui.resident.workorders

/**
 * A required field of a form (by its view id), whether it is filled, and the error shown when it is not.
 */
class ValidationFieldItem(private var valid: Boolean, var textError: String?, val viewId: Int) {

    fun isValid(): Boolean = valid

    fun setValid(valid: Boolean) {
        this.valid = valid
    }
}
