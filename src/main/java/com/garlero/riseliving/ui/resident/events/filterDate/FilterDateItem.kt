package com.garlero.riseliving.ui.resident.events.filterDate

/** A filter chip: its title, subtitle, whether it is chosen and the filter it stands for. */
class FilterDateItem(val title: String, val subtitle: String, var isSelected: Boolean, val filterType: String)
