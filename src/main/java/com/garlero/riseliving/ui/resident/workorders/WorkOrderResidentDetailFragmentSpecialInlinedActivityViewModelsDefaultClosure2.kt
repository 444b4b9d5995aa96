/*
 * Supplies the host activity's default ViewModelProvider.Factory for activity-scoped view models.
 * Invoking it while the fragment is detached makes requireActivity throw.
 */
package com.garlero.riseliving.ui.resident.workorders

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class WorkOrderResidentDetailFragmentSpecialInlinedActivityViewModelsDefaultClosure2(val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val activity = fragment.requireActivity()
        return activity.defaultViewModelProviderFactory
    }
}
