package com.garlero.riseliving.ui.resident.automation.blubox.repository

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.garlero.riseliving.App
import com.garlero.riseliving.di.module.NetworkModule
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.ui.resident.automation.blubox.BluboxHelper
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxUser
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import com.tordafen.BluIDSDK.GlobalProperties
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.AppServer
import stubs.server.BluSkyServer
import stubs.server.MobileAccessRoutes

/* BluB0X set-up as the mobile-access row runs it: sign-in from the app server, BluSKY login, credential generated and synced */
@RunWith(RobolectricTestRunner::class)
class BluBoxRepositoryImplTest {

    private val app: App = ApplicationProvider.getApplicationContext()
    private lateinit var appServer: AppServer
    private lateinit var bluSky: BluSkyServer
    private lateinit var repository: BluBoxRepositoryImpl

    @Before
    fun servers() {
        bluSky = BluSkyServer(3600)
        System.setProperty(GlobalProperties.CLOUD_URL_PROPERTY, bluSky.url())
        bluSky.addUser("ana.lopez@example.com", "blu-pass", "person-42")
        appServer = AppServer().start()
        appServer.mobileAccess.bluSky = bluSky
        appServer.mobileAccess.keySetId = "3f2a6c1e-8d4b-4f7a-9e21-5b6c7d8e9f01"
        appServer.mobileAccess.keySetKey = ByteArray(16) { it.toByte() }
        appServer.mobileAccess.facilityCode = 12
        val session = appServer.signIn("41", 60 * 60 * 1000L)

        App.dataManager.setBaseUrl(appServer.baseUrl())
        App.dataManager.setActive(true)
        NetworkModule.updateAuthToken(session.token)
        TokenHelper.encryptData(session.token, true)
        App.dataManager.setAuthBearerTokenExpirationTime(session.expiresAt)
        val network = NetworkModule()
        App.serverResidentAPI = network.provideServerResidentAPI(
            network.provideRetrofit(network.provideOkHttpClient(App.dataManager), App.dataManager))

        App.dbHelper.saveObjectToDB(PropertyData().apply { id = "rise-tower"; bluboxProperty = true })
        App.dbHelper.saveObjectToDB(UsersData().apply {
            id = "41"
            bluBoxUser = BluBoxUser().apply { bluBoxPersonId = "person-42"; isBluboxUser = true }
        })
        val activity = Robolectric.buildActivity(MkaListActivity::class.java).setup().get()
        BluboxHelper.getInstance(app).initDataHelper(App.dbHelper, App.dataManager)
        BluboxHelper.getInstance(app).initializeBluboxSDK(activity)
        repository = BluBoxRepositoryImpl(app, App.serverResidentAPI!!, App.dataManager, App.dbHelper)
    }

    @After
    fun stopServers() {
        appServer.stop()
        bluSky.stop()
        System.clearProperty(GlobalProperties.CLOUD_URL_PROPERTY)
    }

    // The repository's calls run off the main thread, which keeps running for the parts it hands to it
    private fun <T> call(block: suspend () -> T): T {
        var answer: Result<T>? = null
        val worker = Thread { answer = Result.Success(runBlocking { block() }) }
        worker.start()
        while (worker.isAlive) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return (answer as Result.Success<T>).data
    }

    @Test
    fun signsInGeneratesAndSyncsTheMobileCard() {
        appServer.mobileAccess.bluBoxAccounts["41"] =
            MobileAccessRoutes.BluBoxAccount("ana.lopez@example.com", "blu-pass", "person-42")

        val credentials = call { repository.getBluBoxLoginCredentials() } as Result.Success
        val loginData = credentials.data.loginData!!
        assertTrue(call { repository.bluboxLogin(loginData.email!!, loginData.password!!) } is Result.Success)
        assertTrue(App.dataManager.isBluboxUserLoggedIn)
        assertTrue(call { repository.generateCredential() } is Result.Success)
        val cards = call { repository.syncPersonCard() } as Result.Success

        assertEquals(1, cards.data.personCardDetails?.size)
        assertEquals(1, appServer.mobileAccess.bluBoxAccounts["41"]!!.cardIds.size)
        assertTrue(App.dataManager.isBluboxCredentialReceived)
    }

    @Test
    fun aUserWithoutBluBoxAccountGetsTheServersMessageAndAWrongPasswordIsRefused() {
        val credentials = call { repository.getBluBoxLoginCredentials() } as Result.Failure
        assertEquals("You have no BluB0X mobile access at this property.", credentials.exception.message)

        val login = call { repository.bluboxLogin("ana.lopez@example.com", "wrong") } as Result.Failure
        assertEquals(app.getString(com.garlero.riseliving.R.string.blubox_username_password_error), login.exception.message)
    }
}
