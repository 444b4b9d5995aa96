/*
 * A Fragment is a ViewModelStoreOwner, so this can act as an owner producer that scopes view
 * models to the fragment itself.
 */
package com.garlero.riseliving.ui.common.doorAccess

import androidx.fragment.app.Fragment

/**
 * Returns the given fragment.
 */
class DoorAccessFragmentSpecialInlinedViewModelsDefaultClosure(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
