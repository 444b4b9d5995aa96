package com.garlero.riseliving.ui.common.events.listener

/** A tap on a list row, or on its delete button. */
interface OnRecyclerItemClickListener {
    fun onItemClick(position: Int)
    fun onDeleteItemClick(position: Int) {}
}
