package com.garlero.riseliving.ui.resident.automation.iotas

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.start.Phone
import com.garlero.riseliving.start.StandInApp
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId
import com.garlero.riseliving.start.PlainLogin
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
import stubs.server.AppServer
import stubs.server.IotasCloud

/* IOTAS from the mobile-access list after a plain login: the link starts with the property's client from the app server */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApp::class, shadows = [ShadowFirebaseInstanceId::class])
@LazyApplication(LazyApplication.LazyLoad.ON)
class IotasLinkTest {

    private val app: App get() = ApplicationProvider.getApplicationContext()
    private lateinit var server: AppServer
    private lateinit var cloud: IotasCloud

    @Before
    fun servers() {
        cloud = IotasCloud()
        System.setProperty(IotasCloud.URL_PROPERTY, cloud.url())
        cloud.addClient("rise-living", "rise-secret")
        cloud.addRoom(EMAIL, 10, "Living room")
        cloud.addDevice(10, 103, "Window blinds", "BLINDS")
        cloud.addFeature(103, 1030, "Position", 0.3f, null, false, 0f, 1f)
        cloud.addDevice(10, 101, "Ceiling light", "DIMMER")
        cloud.addFeature(101, 1010, "Level", 0.4f, null, true, 0f, 1f)
        server = AppServer().start()
        server.smartHome.iotasClientId = "rise-living"
        server.smartHome.iotasClientSecret = "rise-secret"
        server.auth.addProperty("p1", "Harbor View", false, null)
        server.auth.addUser("u1", EMAIL, "secret1", "Alex", "Morgan", 4, "p1")
        PlainLogin.logIn(server, EMAIL, "secret1")
    }

    @After
    fun stop() {
        server.stop()
        cloud.stop()
        System.clearProperty(IotasCloud.URL_PROPERTY)
    }

    @Test
    fun theLinkFromTheListUsesThePropertysClient() {
        val list = PlainLogin.openMobileAccess()
        list.findViewById<View>(R.id.btnMkaIotasLink).performClick()
        // the browser opens on the link page (the screens started before it are passed over)
        var opened: Intent? = null
        assertTrue(snackbarText(list.window.decorView) ?: "no link started", Phone.waitFor {
            opened = (generateSequence { shadowOf(list).nextStartedActivity } + generateSequence { shadowOf(app).nextStartedActivity })
                .firstOrNull { it.action == Intent.ACTION_VIEW }
            opened != null
        })
        val link = opened!!.dataString!!
        assertEquals("rise-living", Uri.parse(link.replace("/#/", "/")).getQueryParameter("client_id"))
        // the resident approves the link on the IOTAS cloud, which knows the property's client: the browser is sent back with a code
        assertTrue(Uri.parse(cloud.approve(link, EMAIL)).getQueryParameter("code") != null)
    }

    private fun snackbarText(view: View): String? = when {
        view.id == com.google.android.material.R.id.snackbar_text -> (view as TextView).text.toString()
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { snackbarText(view.getChildAt(it)) }
        else -> null
    }

    companion object {
        private const val EMAIL = "alex@harbor.example"
    }
}
