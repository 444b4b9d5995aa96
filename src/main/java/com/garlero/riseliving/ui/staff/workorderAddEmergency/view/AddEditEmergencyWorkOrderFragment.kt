package com.garlero.riseliving.ui.staff.workorderAddEmergency.view

import android.os.Bundle
import com.garlero.riseliving.ui.base.BaseFragment

/**
 * The staff's add/edit screen of an emergency work order, opened by the detail tab's Edit (issue 12): its form is
 * not in the first commit; it holds the work order's arguments.
 */
class AddEditEmergencyWorkOrderFragment : BaseFragment() {

    companion object {
        fun newInstance(args: Bundle): AddEditEmergencyWorkOrderFragment {
            val fragment = AddEditEmergencyWorkOrderFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
