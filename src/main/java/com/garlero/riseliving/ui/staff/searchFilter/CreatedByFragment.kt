package com.garlero.riseliving.ui.staff.searchFilter

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.staff.search.StaffOrGroup

/** The staff members of the user's property, to find the work orders they created. */
class CreatedByFragment : StaffPickerFragment() {

    interface Listener {
        fun onSelectedStaff(staffNames: String)
    }

    override val titleRes = R.string.wo_search_created_by

    fun setListener(listener: Listener) {
        onSelected = listener::onSelectedStaff
    }

    /** The staff listed, those ticked [StaffOrGroup.isSelected]. */
    fun getStaffList(): List<StaffOrGroup> = items

    override fun calls(propertyIds: List<String>) = listOf(App.appComponent.getServerAPI().getStaffList(propertyIds) to true)
}
