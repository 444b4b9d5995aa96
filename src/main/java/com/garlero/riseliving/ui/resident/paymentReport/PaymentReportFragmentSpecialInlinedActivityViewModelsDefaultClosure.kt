/*
 * Supplies the ViewModelStore of the fragment's host activity, so view models resolved through it
 * are shared across that activity; requireActivity throws if the fragment is detached.
 */
package com.garlero.riseliving.ui.resident.paymentReport

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class PaymentReportFragmentSpecialInlinedActivityViewModelsDefaultClosure(private val ownerFragment: Fragment) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerFragment.requireActivity().viewModelStore
    }
}
