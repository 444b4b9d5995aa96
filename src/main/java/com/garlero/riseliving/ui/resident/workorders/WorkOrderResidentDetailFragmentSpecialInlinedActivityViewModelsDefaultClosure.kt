/*
 * Supplies the host activity's ViewModelStore so that view models are scoped to the activity.
 * requireActivity throws if the fragment is detached.
 */
package com.garlero.riseliving.ui.resident.workorders

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class WorkOrderResidentDetailFragmentSpecialInlinedActivityViewModelsDefaultClosure(val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        val activity = fragment.requireActivity()
        return activity.viewModelStore
    }
}
