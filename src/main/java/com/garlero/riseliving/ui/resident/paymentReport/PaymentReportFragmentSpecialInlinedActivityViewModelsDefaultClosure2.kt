/*
 * Supplies the host activity's default view model factory; requireActivity throws when the
 * fragment is not attached to an activity.
 */
package com.garlero.riseliving.ui.resident.paymentReport

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class PaymentReportFragmentSpecialInlinedActivityViewModelsDefaultClosure2(private val ownerFragment: Fragment) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return ownerFragment.requireActivity().defaultViewModelProviderFactory
    }
}
