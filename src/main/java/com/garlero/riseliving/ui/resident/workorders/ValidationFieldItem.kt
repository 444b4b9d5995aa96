package com.garlero.riseliving.ui.resident.workorders

/**
 * A form field's check: whether it is valid, the message to show when not, and the field's view id.
 */
class ValidationFieldItem(private val valid: Boolean, val textError: String?, val viewId: Int) {
    fun isValid(): Boolean = valid
}
