/*
 * Returns the captured fragment itself, for use as the view model store owner.
 */
package com.garlero.riseliving.ui.resident.paymentReport

import androidx.fragment.app.Fragment

class PaymentReportFragmentSpecialInlinedViewModelsDefaultClosure(private val ownerFragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return ownerFragment
    }
}
