/*
 * Calls ownerProducer each time it is invoked and returns that owner's ViewModelStore, so the
 * owner is resolved only when the store is needed.
 */
package com.garlero.riseliving.ui.resident.workorders

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class WorkOrderResidentDetailFragmentSpecialInlinedViewModelsDefaultClosure2(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        val owner = ownerProducer()
        return owner.viewModelStore
    }
}
