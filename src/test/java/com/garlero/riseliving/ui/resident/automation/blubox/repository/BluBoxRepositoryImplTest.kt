/*
 * Tests BluBoxRepositoryImpl through the mobile-access set-up after a plain login, against an
 * AppServer and a BluSkyServer started fresh for each test. servers seeds a property flagged
 * is_blubox_property, a resident linked to a person id with the mob_access_key feature, and the
 * key-set values handed to the mobile-access routes. openMobileAccess logs in, resets the
 * process-wide BluboxHelper and accepts the dialog, which starts the set-up; the first test waits
 * for it to end with a synced card, the second calls the repository directly. call runs such
 * suspend calls on a worker thread while the test thread keeps running the main looper.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.repository

import android.content.DialogInterface
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.start.Phone
import com.garlero.riseliving.start.PlainLogin
import com.garlero.riseliving.start.StandInApp
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId
import com.garlero.riseliving.ui.resident.automation.blubox.BluboxHelper
import com.google.gson.JsonObject
import com.tordafen.BluIDSDK.GlobalProperties
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.AppServer
import stubs.server.BluSkyServer
import stubs.server.MobileAccessRoutes

/* BluB0X set-up as the mobile-access row runs it after a plain login: sign-in from the app server, BluSKY login,
   credential generated and synced */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApp::class, shadows = [ShadowFirebaseInstanceId::class])
@LazyApplication(LazyApplication.LazyLoad.ON)
class BluBoxRepositoryImplTest {

    /**
     * A getter, so each read asks ApplicationProvider for the application of the running test.
     */
    private val app: App get() = ApplicationProvider.getApplicationContext()
    private lateinit var appServer: AppServer
    private lateinit var bluSky: BluSkyServer

    @Before
    fun servers() {
        bluSky = BluSkyServer(3600)
        // Points GlobalProperties.CLOUD_URL_PROPERTY at the BluSky server before any login;
        // stopServers clears it.
        System.setProperty(GlobalProperties.CLOUD_URL_PROPERTY, bluSky.url())
        // The same email, password and person id come back in the first test's account, which
        // links the two servers.
        bluSky.addUser("ana.lopez@example.com", "blu-pass", "person-42")
        // the property has BluB0X, its resident a BluB0X person and mobile access
        appServer = AppServer().start()
        appServer.auth.addProperty("rise-tower", "Rise Tower", false, null)
        appServer.auth.property("rise-tower").addProperty("is_blubox_property", true)
        appServer.auth.addUser("41", "ana.lopez@example.com", "secret1", "Ana", "Lopez", 4, "rise-tower")
        appServer.auth.userByEmail("ana.lopez@example.com")!!.add("blubox_user",
            JsonObject().apply { addProperty("person_id", "person-42"); addProperty("is_user", true) })
        appServer.auth.addFeature("41", "12", "mob_access_key")
        // The app server's mobile-access routes are given this BluSky server, and the key-set id,
        // key and facility code below.
        appServer.mobileAccess.bluSky = bluSky
        appServer.mobileAccess.keySetId = "3f2a6c1e-8d4b-4f7a-9e21-5b6c7d8e9f01"
        appServer.mobileAccess.keySetKey = ByteArray(16) { it.toByte() }
        appServer.mobileAccess.facilityCode = 12
    }

    @After
    fun stopServers() {
        appServer.stop()
        bluSky.stop()
        System.clearProperty(GlobalProperties.CLOUD_URL_PROPERTY)
    }

    // The repository's calls run off the main thread, which keeps running for the parts it hands to it
    private fun <T> call(block: suspend () -> T): T {
        // If block throws, the worker ends without setting answer and the cast below fails.
        var answer: Result<T>? = null
        val worker = Thread { answer = Result.Success(runBlocking { block() }) }
        worker.start()
        // Runs the looper and sleeps 10 ms per pass until the worker thread has ended; this loop
        // has no deadline.
        while (worker.isAlive) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return (answer as Result.Success<T>).data
    }

    /* Logs in through Welcome, opens "Mobile access" (its BluB0X row sets the SDK up) and agrees to use mobile credentials */
    private fun openMobileAccess() {
        PlainLogin.logIn(appServer, "ana.lopez@example.com", "secret1")
        BluboxHelper.getInstance(app).stopBluboxProcess() // the helper is process-wide: a new process starts idle
        PlainLogin.openMobileAccess()
        // The positive button is the agreement to use mobile credentials.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun signsInGeneratesAndSyncsTheMobileCard() {
        // Only this test gives user 41 an account on the app server, with the BluSky user's
        // credentials, so the set-up can sign in.
        appServer.mobileAccess.bluBoxAccounts["41"] =
            MobileAccessRoutes.BluBoxAccount("ana.lopez@example.com", "blu-pass", "person-42")

        // the BluB0X row of "Mobile access" runs the set-up
        openMobileAccess()

        // Waits for the credential flag, then checks the earlier steps: user logged in, one card
        // id recorded on the server and a card number stored.
        assertTrue(Phone.waitFor { App.dataManager.isBluboxCredentialReceived })
        assertTrue(App.dataManager.isBluboxUserLoggedIn)
        assertEquals(1, appServer.mobileAccess.bluBoxAccounts["41"]!!.cardIds.size)
        assertTrue(App.dataManager.bluBoxCardNumber!!.isNotEmpty())
    }

    @Test
    fun aUserWithoutBluBoxAccountGetsTheServersMessageAndAWrongPasswordIsRefused() {
        openMobileAccess()
        // Built directly over the App objects the login filled; App.serverResidentAPI must be set
        // by then or the !! throws.
        val repository = BluBoxRepositoryImpl(app, App.serverResidentAPI!!, App.dataManager, App.dbHelper)

        // No bluBoxAccounts entry exists for user 41 here, so fetching the credentials fails with
        // the server's message.
        val credentials = call { repository.getBluBoxLoginCredentials() } as Result.Failure
        assertEquals("You have no BluB0X mobile access at this property.", credentials.exception.message)

        // A wrong password comes back as the app's blubox_username_password_error string rather
        // than a server text.
        val login = call { repository.bluboxLogin("ana.lopez@example.com", "wrong") } as Result.Failure
        assertEquals(app.getString(com.garlero.riseliving.R.string.blubox_username_password_error), login.exception.message)
    }
}
