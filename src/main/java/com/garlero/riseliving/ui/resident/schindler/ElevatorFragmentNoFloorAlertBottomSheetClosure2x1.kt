/*
 * Triggers back navigation on the host activity, or nothing when the fragment is detached.
 */
package com.garlero.riseliving.ui.resident.schindler

internal class ElevatorFragmentNoFloorAlertBottomSheetClosure2x1(
  private val fragment: ElevatorFragment,
) : () -> Unit {
  override fun invoke() {
    fragment.activity?.onBackPressed()
  }
}
