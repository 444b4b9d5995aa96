/*
 * Declares the suspend BluBox operations used in setup: fetching login credentials, login and
 * refresh, generating a credential, syncing person cards, transferring a credential to a device,
 * and starting the scan service. Every method except startScanService returns a Result, so callers
 * handle success and failure as values.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.repository

import com.tordafen.BluIDSDK.models.LoginResponse
import com.tordafen.BluIDSDK.models.SyncPersonCardsResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxLoginDetailResponse
import com.garlero.riseliving.ui.resident.automation.blubox.model.GenerateCredentialResponse

interface IBluboxRepository {
    suspend fun bluboxLogin(email: String, password: String, ): Result<LoginResponse>
    suspend fun generateCredential(): Result<GenerateCredentialResponse>
    suspend fun transferCredentials(
        deviceInformation: BluBoxDeviceInformation,
    ): Result<BluBoxDeviceInformation>
    suspend fun refreshLogin(): Result<LoginResponse>
    suspend fun getBluBoxLoginCredentials(): Result<BluBoxLoginDetailResponse>
    suspend fun syncPersonCard(): Result<SyncPersonCardsResponse>
    /**
     * Returns Unit rather than a Result, so the caller gets no success or failure value from it.
     */
    suspend fun startScanService(baseActivity: BaseActivity)
}
