/*
 * Supplies the fragment itself as the owner that fragment-scoped view models are stored under.
 */
package com.garlero.riseliving.ui.resident.workorders

import androidx.fragment.app.Fragment

class WorkOrderResidentDetailFragmentSpecialInlinedViewModelsDefaultClosure(val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
