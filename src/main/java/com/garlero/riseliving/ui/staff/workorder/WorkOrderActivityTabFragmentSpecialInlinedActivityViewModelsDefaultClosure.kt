/*
 * Resolves the store lazily: the activity is looked up only on invoke, so calling it before the
 * fragment is attached makes requireActivity throw.
 */
package com.garlero.riseliving.ui.staff.workorder

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

// Supplies the hosting activity's ViewModelStore for activityViewModels
class WorkOrderActivityTabFragmentSpecialInlinedActivityViewModelsDefaultClosure(private val fragment : Fragment) : Lambda<ViewModelStore>(0), () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
