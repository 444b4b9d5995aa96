package com.garlero.riseliving.ui.staff.searchFilter

import android.os.Bundle
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.staff.search.StaffOrGroup

/** The staff members and assignment groups of the searched properties, to find the work orders assigned to them. */
class AssignedToFragment : StaffPickerFragment() {

    interface Listener {
        fun onSelectedStaff(staffNames: String)
    }

    override val titleRes = R.string.wo_search_assigned_to

    /** The staff and groups listed, those ticked [StaffOrGroup.isSelected]. */
    val selectedStaffOrGroupList: List<StaffOrGroup> get() = items

    fun setListener(listener: Listener) {
        onSelected = listener::onSelectedStaff
    }

    fun setAssignedToPropertyId(selectedPropertyIds: ArrayList<String?>) {
        reload(selectedPropertyIds.filterNotNull())
    }

    override fun calls(propertyIds: List<String>) = listOfNotNull(
        App.appComponent.getServerAPI().getStaffList(propertyIds) to true,
        if (arguments?.getBoolean(WITH_GROUPS) == true) App.appComponent.getServerAPI().getAssignmentGroups(propertyIds) to false else null,
    )

    companion object {
        private const val WITH_GROUPS = "with_groups"

        /** For the list of the service type (1 work orders) and its tab ("type_wo"), with the groups or not. */
        fun newInstance(serviceType: Int, typeWo: Int?, withGroups: Boolean) = AssignedToFragment().apply {
            arguments = Bundle().apply {
                putInt("service_type", serviceType)
                typeWo?.let { putInt("type_wo", it) }
                putBoolean(WITH_GROUPS, withGroups)
            }
        }
    }
}
