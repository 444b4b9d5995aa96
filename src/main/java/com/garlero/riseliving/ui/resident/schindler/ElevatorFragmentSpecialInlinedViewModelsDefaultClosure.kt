/*
 * Returns the same fragment it was built with, every time it is invoked as a () -> Fragment.
 */
package com.garlero.riseliving.ui.resident.schindler

import androidx.fragment.app.Fragment

class ElevatorFragmentSpecialInlinedViewModelsDefaultClosure(private val fragment: Fragment) : () -> Fragment {

  override fun invoke(): Fragment {
    return fragment
  }
}
