package com.garlero.riseliving.ui.common

/**
 * An item shown by GenericAdapter: its position in the list and who is told of clicks on it.
 */
abstract class ListItemViewModel {
    var adapterPosition: Int = -1
    var onListItemViewClickListener: GenericAdapter.OnListItemViewClickListener? = null
}
