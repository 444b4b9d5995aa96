package com.garlero.riseliving.ui.common.doorAccess

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Provides the [ViewModelStore] of the owner returned by [ownerProducer].
 */
class DoorAccessFragmentSpecialInlinedViewModelsDefaultClosure2(
    private val ownerProducer: () -> ViewModelStoreOwner
) : Function0<ViewModelStore> {
    /**
     * ownerProducer runs on each call, so the owner is looked up when needed, not when this is
     * built.
     */
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
