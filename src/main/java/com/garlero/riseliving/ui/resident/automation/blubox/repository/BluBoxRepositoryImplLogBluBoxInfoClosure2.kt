/*
 * Writes one debug log line that pairs a caller's message with the stored BluBox user, the login
 * flag, the user-and-property check, and the helper's refresh, credential-generated and reset
 * flags. It only reads the repository's dbHelper and dataManager and the helper singleton; it
 * changes no state.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.repository

import com.garlero.riseliving.ui.resident.automation.blubox.BluboxHelper

import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

// Logs the current BluBox user and state flags together with the given message.
internal class BluBoxRepositoryImplLogBluBoxInfoClosure2(
    private val msg: String,
    private val impl: BluBoxRepositoryImpl
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // When no user data is stored, bluBoxUser is null and the log line prints null.
        val bluBoxUser = impl.dbHelper.getUserData()?.bluBoxUser
        val isBluBoxUserLoggedIn = impl.dataManager.isBluboxUserLoggedIn()
        val isBluBoxUserAndProperty = impl.dbHelper.isBluBoxUserAndProperty()
        val isRefreshLoginRequired = BluboxHelper.getInstance(impl.context).isRefreshLoginRequired
        val isMobileCredentialGenerated = BluboxHelper.getInstance(impl.context).isMobileCredentialGenerated
        val isResetCredentialNeeded = BluboxHelper.getInstance(impl.context).isResetCredentialNeeded
        Timber.d("BluBoxRepositoryImpl - $msg, bluBoxUser: $bluBoxUser, isBluBoxUserLoggedIn: $isBluBoxUserLoggedIn, isBluBoxUserAndProperty: $isBluBoxUserAndProperty, isRefreshLoginRequired: $isRefreshLoginRequired, isMobileCredentialGenerated: $isMobileCredentialGenerated, isResetCredentialNeeded: $isResetCredentialNeeded")
    }
}
