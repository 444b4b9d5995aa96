/*
 * requireActivity throws IllegalStateException when the fragment is not attached; the returned
 * store belongs to the activity, so view models kept in it outlive this fragment.
 */
package com.garlero.riseliving.ui.common.doorAccess

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Provides the [ViewModelStore] of the fragment's activity.
 */
class DoorAccessFragmentSpecialInlinedActivityViewModelsDefaultClosure(private val fragment: Fragment) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        val activity = fragment.requireActivity()
        val viewModelStore = activity.viewModelStore
        return viewModelStore
    }
}
