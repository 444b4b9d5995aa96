/*
 * Checks login, session expiry and the person-card sync of the BluID SDK against the rig's
 * BluSkyServer. The sync test also builds a second SDK and reads the card database directly, which
 * shows that the synced card and its mobile credential survive a new SDK instance. JUnit makes a
 * new instance per test, so each test has its own rig, and tearDown closes it.
 */
package com.tordafen.BluIDSDK

import com.tordafen.BluIDSDK.database.PersonCardDB
import com.tordafen.BluIDSDK.models.BluIDSDKErrorType
import com.tordafen.BluIDSDK.models.BluIDSDK_Environment
import com.tordafen.BluIDSDK.models.CredentialType
import com.tordafen.BluIDSDK.models.UserCredentials
import com.tordafen.BluIDSDK.utils.DeviceStateObserver
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Sign-in to the BluB0X cloud and the person-card sync, against the stand-in cloud
@RunWith(RobolectricTestRunner::class)
class BluIDSDKCloudTest {
    private val rig = BluIDTestRig()

    @After
    fun tearDown() = rig.close()

    @Test
    fun loginAndSyncBringTheIssuedMobileCardAndKeepItAcrossRestarts() = runBlocking {
        // Issues card number 4321 for the rig's KEYSET before login, so the sync has exactly one
        // card to return.
        rig.server.issueMobileCredential(BluIDTestRig.PERSON_ID, "Main door", 12, 4321, BluIDTestRig.KEYSET, 1, BluIDTestRig.KEY)

        val login = rig.sdk.login(UserCredentials(BluIDTestRig.EMAIL, BluIDTestRig.PASSWORD))
        assertNull(login.error)
        // 3600 is the token lifetime the rig's server was created with.
        assertEquals(3600, login.userData?.expiresIn?.toInt())

        val sync = rig.sdk.syncPersonCardsByID(BluIDTestRig.PERSON_ID, CredentialType.TordaFenMobile)
        assertNull(sync.error)
        val card = sync.personCardDetails!!.single()
        assertEquals("4321", card.externalCardNumber)
        assertEquals("BluB0X", card.issuedBy)
        assertEquals(CredentialType.TordaFenMobile, card.credentialType)

        // A fresh SDK on the same activity acts as a restart; the card must then still be in
        // PersonCardDB, read without going through the SDK.
        BluIDSDK(BluIDSDK_Environment.QA, rig.activity, DeviceStateObserver())
        val stored = PersonCardDB(rig.activity.applicationContext).allPersonCardsAdvance.single()
        assertEquals(BluIDTestRig.KEYSET, stored.mobileCredentials.single().keySetID)
    }

    @Test
    fun wrongPasswordAnswers400() = runBlocking {
        val login = rig.sdk.login(UserCredentials(BluIDTestRig.EMAIL, "wrong"))
        assertEquals(400, login.error?.code)
        assertNull(login.userData)
    }

    @Test
    fun expiredSessionIsLoginExpiredUntilRefreshLogin() = runBlocking {
        // Before any login there is no session to refresh, so refreshLogin already reports
        // LOGIN_EXPIRED.
        assertEquals(BluIDSDKErrorType.LOGIN_EXPIRED, rig.sdk.refreshLogin().error?.type)
        rig.sdk.login(UserCredentials(BluIDTestRig.EMAIL, BluIDTestRig.PASSWORD))
        // Invalidates the tokens on the server, so the next sync is refused.
        rig.server.expireTokens()

        val expired = rig.sdk.syncPersonCardsByID(BluIDTestRig.PERSON_ID, CredentialType.TordaFenMobile)
        assertEquals(BluIDSDKErrorType.LOGIN_EXPIRED, expired.error?.type)

        // refreshLogin succeeds after the expiry, and the same sync then goes through.
        assertNull(rig.sdk.refreshLogin().error)
        assertNull(rig.sdk.syncPersonCardsByID(BluIDTestRig.PERSON_ID, CredentialType.TordaFenMobile).error)
    }
}
