/*
 * Supplies the host activity's default ViewModelProvider.Factory for creating activity-scoped view
 * models, and it throws when the fragment has no attached activity.
 */
package com.garlero.riseliving.ui.staff.workorder

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class WorkOrderStaffDetailFragmentSpecialInlinedActivityViewModelsDefaultClosure2(val vmp: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return vmp.requireActivity().defaultViewModelProviderFactory
    }
}
