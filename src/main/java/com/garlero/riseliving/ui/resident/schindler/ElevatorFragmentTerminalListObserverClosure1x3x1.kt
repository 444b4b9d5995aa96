/*
 * Applies a floor picked in the zoom picker: it hides the call-elevator text, shows and stores the
 * position, then either proceeds with floor selection or hides the going-to views.
 */
package com.garlero.riseliving.ui.resident.schindler

import com.garlero.riseliving.gone

/**
 * A listener that notifies the ElevatorFragment about the current floor
 * picked from the terminal list.
 * */
class ElevatorFragmentTerminalListObserverClosure1x3x1 internal constructor(
  private val fragment: ElevatorFragment
) : CurrentFloorZoomFragment.SelectedFloorListener {

  override fun onSetValue(value: String, position: Int) {
    fragment.fragmentCallElevatorBinding?.tvCallElevator?.gone()
    fragment.fragmentCallElevatorBinding?.mvpCurrentFloor?.setValue(position)
    fragment.terminalPosition = position
    // Only positions 1 to size − 1 proceed; with 5 terminal ids, position 3 continues, while 0 or
    // 5 hides the destination views.
    if (fragment.terminalPosition in 1 until fragment.terminalIdList.size) {
      fragment.onCurrentFloorSelection()
    } else {
      fragment.fragmentCallElevatorBinding?.mvpGoingTo?.gone()
      fragment.fragmentCallElevatorBinding?.tvGoingTo?.gone()
      fragment.fragmentCallElevatorBinding?.tvEmptyOngoingFloor?.gone()
    }
  }
}
