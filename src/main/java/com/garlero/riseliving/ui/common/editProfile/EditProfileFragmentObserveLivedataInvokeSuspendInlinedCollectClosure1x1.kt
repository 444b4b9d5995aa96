/*
 * Collects each EditProfileUIState emitted by a flow and assigns it to the fragment binding's
 * uiState property.
 */
package com.garlero.riseliving.ui.common.editProfile

import kotlinx.coroutines.flow.FlowCollector

class EditProfileFragmentObserveLivedataInvokeSuspendInlinedCollectClosure1x1(private val  fragment: EditProfileFragment): FlowCollector<EditProfileUIState> {
    override suspend fun emit(value: EditProfileUIState) {
        fragment.binding.uiState = value
    }
}
