/*
 * Runs back navigation on the fragment's activity and does nothing once no activity is attached.
 */
package com.garlero.riseliving.ui.resident.schindler

internal class ElevatorFragmentCallElevatorErrorBottomSheetClosure2x1(
  private val fragment: ElevatorFragment,
) : () -> Unit {
  override fun invoke() {
    fragment.activity?.onBackPressed()
  }
}
