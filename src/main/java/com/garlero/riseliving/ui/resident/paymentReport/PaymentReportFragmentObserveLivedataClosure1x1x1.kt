/*
 * When invoked, flags the fragment's shared work order view model as updated and then reloads the
 * work order details.
 */
package com.garlero.riseliving.ui.resident.paymentReport

internal class PaymentReportFragmentObserveLivedataClosure1x1x1(
    private val fragment: PaymentReportFragment
) : () -> Unit {
    override fun invoke() {
        fragment.sharedWorkOrderViewModel.isUpdated = true
        fragment.sharedWorkOrderViewModel.fetchWorkOrderDetails()
    }
}
