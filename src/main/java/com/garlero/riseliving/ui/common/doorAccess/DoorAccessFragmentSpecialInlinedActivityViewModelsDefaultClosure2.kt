/*
 * The factory is looked up on each invoke, not cached; requireActivity throws
 * IllegalStateException when the fragment is detached, so this works only while the fragment is
 * attached.
 */
package com.garlero.riseliving.ui.common.doorAccess

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Provides the default [ViewModelProvider.Factory] of the fragment's activity.
 */
class DoorAccessFragmentSpecialInlinedActivityViewModelsDefaultClosure2(
    private val fragment: Fragment
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        val activity = fragment.requireActivity()
        return activity.defaultViewModelProviderFactory
    }
}
