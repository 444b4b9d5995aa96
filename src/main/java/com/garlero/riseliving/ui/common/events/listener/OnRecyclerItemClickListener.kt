package com.garlero.riseliving.ui.common.events.listener

interface OnRecyclerItemClickListener {
    fun onItemClick(position: Int)

    fun onDeleteItemClick(position: Int) {}
}
