package com.garlero.riseliving.ui.resident.automation.blubox.repository

import kotlinx.coroutines.CoroutineScope

// Reads the stored BluBox person id of the current user.
internal class BluBoxRepositoryImplSyncPersonCardBluBoxPersonIdClosure2x1(
    private val impl: BluBoxRepositoryImpl
) : suspend (CoroutineScope) -> String? {

    /**
     * Null when there is no stored user, no BluBox user or no person id.
     */
    override suspend fun invoke(scope: CoroutineScope): String? =
        impl.dbHelper.getUserData()?.bluBoxUser?.bluBoxPersonId
}
