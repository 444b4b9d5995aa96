/*
 * Starts the access SDK helpers as the app does and checks them for a logged-out user, then again
 * after login data is written to the "loginData" preferences. An IotasCloud server is reached
 * through a system property and given two clients and a room; iotasAnswer approves an OAuth link
 * on it and has the SDK exchange the code, polling the main looper until the answer LiveData is
 * set. The Dallanex helper is set up before the first initializeAccessSDK, and the second
 * initializeAccessSDK runs only after the preferences change.
 */
package com.garlero.riseliving.ui.resident.automation

import android.content.Context
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.dallanex.kastlesdk.DallanexManager
import com.dallanex.kastlesdk.config.KSConfigurationPreference
import com.garlero.riseliving.App
import com.garlero.riseliving.ui.resident.automation.dallanex.DallanexHelper
import com.garlero.riseliving.ui.resident.automation.iotas.IotasHelper
import com.garlero.riseliving.ui.resident.automation.proxy.ProxyHelper
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.IotasCloud

/* The access SDKs' start as App runs it (initializeDallanexSdk, initializeSdk), for a logged-out and a logged-in user */
@RunWith(RobolectricTestRunner::class)
class IntegrationHelperStartTest {

    /**
     * One cloud server for each test instance; the test stops it at its end.
     */
    private val cloud = IotasCloud()

    // A link the resident approved on the IOTAS cloud stand-in, exchanged by the SDK
    private fun iotasAnswer(app: App, clientId: String): String {
        // The approved redirect carries the authorisation code as its code query parameter.
        val code = Uri.parse(cloud.approve("link?client_id=$clientId&redirect_uri=$REDIRECT", "resident@example.com")).getQueryParameter("code")
        val answer = IotasHelper.getInstance(app).getIotasCore().authRepository.authWithToken(code, clientId, REDIRECT, "secret")
        val deadline = System.currentTimeMillis() + 10_000
        // Gives up after ten seconds; with no answer by then the returned string is "null".
        while (answer.value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer.value.toString()
    }

    @Test
    fun accessSdksStartForLoggedOutThenLoggedInUser() {
        val app = ApplicationProvider.getApplicationContext<App>()
        // Set before any helper starts, and cleared at the end after the cloud stops.
        System.setProperty(IotasCloud.URL_PROPERTY, cloud.url())
        cloud.addClient("IOTAS_CLIENT_ID", "secret")
        cloud.addClient("rise-iotas", "secret")
        cloud.addRoom("resident@example.com", 1, "Home")
        val preferences = app.getSharedPreferences("loginData", Context.MODE_PRIVATE)
        val dataManager = DataManager(preferences)
        // Realm is set up here because the test builds its own DBHelper over the default instance.
        Realm.init(app)
        val dbHelper = DBHelper(Realm.getDefaultInstance())

        DallanexHelper.getInstance(app).initApp(app)
        DallanexHelper.getInstance(app).initializeDallanexSDK()
        DallanexHelper.getInstance(app).initDataHelper(dbHelper, dataManager)
        IntegrationHelper.getInstance(app).initializeAccessSDK(app, dbHelper, dataManager)

        assertSame(app, DallanexManager.getInstance().application)
        assertEquals("Rise Living", KSConfigurationPreference.getNotificationContentTitle().toString())
        // Logged out, the SDK's exchange succeeds for IOTAS_CLIENT_ID.
        assertEquals("Resource(success, data=true)", iotasAnswer(app, "IOTAS_CLIENT_ID"))
        // No proxy authentication without login data.
        assertFalse(ProxyHelper.getInstance(app).isUserAuthenticated())

        // apply writes to disk later but updates the in-memory preferences at once, so the next
        // start reads these values.
        preferences.edit().putBoolean("isActive", true).putString("iotasClientId", "rise-iotas")
            .putString("proxyOrgName", "Rise Tower").apply()
        IntegrationHelper.getInstance(app).initializeAccessSDK(app, dbHelper, dataManager)

        assertEquals("Resource(success, data=true)", iotasAnswer(app, "rise-iotas"))
        // After the second start the client from the preferences succeeds and the earlier one is
        // refused with invalid_client.
        assertEquals("Resource(error, message=invalid_client, data=false)", iotasAnswer(app, "IOTAS_CLIENT_ID"))
        assertTrue(ProxyHelper.getInstance(app).isUserAuthenticated())
        cloud.stop()
        System.clearProperty(IotasCloud.URL_PROPERTY)
    }

    companion object {
        private const val REDIRECT = "org.example.tenantapp://iotasoauth2redirect"
    }
}
