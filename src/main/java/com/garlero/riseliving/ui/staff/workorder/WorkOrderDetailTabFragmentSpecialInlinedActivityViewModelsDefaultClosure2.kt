/*
 * Nothing is cached: each invoke reads the factory of the activity currently hosting the fragment,
 * and throws if the fragment is detached at that time.
 */
package com.garlero.riseliving.ui.staff.workorder

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

// Supplies the hosting activity's default ViewModel factory for activityViewModels
class WorkOrderDetailTabFragmentSpecialInlinedActivityViewModelsDefaultClosure2(private val fragment : Fragment) : Lambda<ViewModelProvider.Factory>(0), () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
