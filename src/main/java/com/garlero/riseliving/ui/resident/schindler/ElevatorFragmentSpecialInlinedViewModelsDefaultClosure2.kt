/*
 * Each call runs the owner producer again and returns that owner's viewModelStore, so the owner is
 * resolved lazily.
 */
package com.garlero.riseliving.ui.resident.schindler

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ElevatorFragmentSpecialInlinedViewModelsDefaultClosure2(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
  override fun invoke(): ViewModelStore {
    return ownerProducer().viewModelStore
  }
}
