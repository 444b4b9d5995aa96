/*
 * Returns the same fragment it was built with, each time it is invoked.
 */
package com.garlero.riseliving.ui.staff.workorder

import androidx.fragment.app.Fragment

class WorkOrderStaffDetailFragmentSpecialInlinedViewModelsDefaultClosure(val vmp: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return vmp
    }
}
