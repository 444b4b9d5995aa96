/*
 * Returns the ViewModelStore owned by the fragment's activity, so view models fetched through it
 * share the activity's lifetime.
 */
package com.garlero.riseliving.ui.staff.workorder

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class WorkOrderStaffDetailFragmentSpecialInlinedActivityViewModelsDefaultClosure3 (val vmp: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return vmp.requireActivity().viewModelStore
    }
}
