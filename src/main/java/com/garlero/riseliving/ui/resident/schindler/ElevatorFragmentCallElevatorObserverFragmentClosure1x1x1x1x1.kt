package com.garlero.riseliving.ui.resident.schindler

/**
 * Go back if California compliance is on
 * If compliance is not on, get the recent elevator
 * */
class ElevatorFragmentCallElevatorObserverFragmentClosure1x1x1x1x1 internal constructor(private val fragment: ElevatorFragment) : ElevatorSuccessFragment.FragmentListener {
  override fun onConfirm() {
    // With compliance on, confirming leaves the screen instead of reloading the recent elevator.
    if (fragment.isCaliforniaCompliance()) {
      fragment.activity?.onBackPressed()
    } else {
      fragment.getRecentElevator()
    }
  }
}
