package com.garlero.riseliving.interfaces

/**
 * A tap on a row of a list, by the row's position.
 */
interface OnItemClickListener {
    fun onClick(position: Int)
}
