package com.garlero.riseliving.ui.staff.features.model

/**
 * An entry of the staff feature menu.
 */
data class MenuItem(var name: String? = null)
