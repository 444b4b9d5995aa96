/*
 * Handles a destination floor picked in the zoom picker: it logs the choice, stores the position
 * on the fragment, mirrors it into the going-to picker and sets the call-elevator view's
 * visibility from whether the position is nonzero.
 */
package com.garlero.riseliving.ui.resident.schindler

import com.garlero.riseliving.setVisible

import timber.log.Timber

class ElevatorFragmentUpdateOnGoingToFloorResponseClosure3x1 internal constructor(private val fragment: ElevatorFragment) :
    CurrentFloorZoomFragment.SelectedFloorListener {
    override fun onSetValue(value: String, position: Int) {
        Timber.d("ElevatorFragment - onSetValue - mvpGoingTo position: $position, value: $value")
        fragment.onGoingFloorPosition = position
        fragment.fragmentCallElevatorBinding?.mvpGoingTo?.setValue(fragment.onGoingFloorPosition)
        fragment.fragmentCallElevatorBinding?.tvCallElevator?.setVisible(position != 0)
    }
}
