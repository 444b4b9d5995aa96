package com.garlero.riseliving.ui.resident.automation.iotas

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.start.Phone
import com.garlero.riseliving.start.StandInApp
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId
import com.garlero.riseliving.start.PlainLogin
import com.garlero.riseliving.ui.resident.automation.iotas.view.IotasBlindsManageFragment
import com.garlero.riseliving.ui.resident.automation.iotas.view.IotasDimmerManageFragment
import com.garlero.riseliving.ui.resident.automation.iotas.viewmodel.IotasSmartHomeViewModel
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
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
import org.robolectric.shadows.ShadowDialog
import stubs.server.AppServer
import stubs.server.IotasCloud

/* IOTAS from the mobile-access list after a plain login: the link starts with the property's client from the app server,
   the linked resident's devices are listed and set */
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
        // The property is set before the app's first IOTAS call so it reaches the stub cloud. stop
        // clears it so it does not carry into other tests in the JVM.
        System.setProperty(IotasCloud.URL_PROPERTY, cloud.url())
        cloud.addClient("rise-living", "rise-secret")
        cloud.addRoom(EMAIL, 10, "Living room")
        cloud.addDevice(10, 103, "Window blinds", "BLINDS")
        cloud.addFeature(103, 1030, "Position", 0.3f, null, false, 0f, 1f)
        cloud.addDevice(10, 101, "Ceiling light", "DIMMER")
        cloud.addFeature(101, 1010, "Level", 0.4f, null, true, 0f, 1f)
        cloud.addDevice(10, 102, "Thermostat", "THERMOSTAT")
        cloud.addFeature(102, 1020, "ThermostatMode", 1f, "Off:Heat:Cool:Auto", false, 0f, 0f)
        cloud.addFeature(102, 1021, "HeatSetPoint", 68f, null, false, 50f, 90f)
        cloud.addRoom(EMAIL, 11, "Hall")
        cloud.addDevice(11, 100, "Front door", "LOCK")
        cloud.addFeature(100, 1000, "Lock", 1f, null, false, 0f, 1f)
        server = AppServer().start()
        // The secret matches the one the cloud's client was added with; the id is left unset until
        // the first link attempt has failed.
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

    /* Taps the list's link button: the browser opens on the link page (the screens started before it are passed over) */
    private fun startLink(list: Activity): String? {
        list.findViewById<View>(R.id.btnMkaIotasLink).performClick()
        var opened: Intent? = null
        Phone.waitFor {
            // Both queues are drained, the activity's and the application's; started intents other
            // than VIEW are consumed and dropped.
            opened = (generateSequence { shadowOf(list).nextStartedActivity } + generateSequence { shadowOf(app).nextStartedActivity })
                .firstOrNull { it.action == Intent.ACTION_VIEW }
            opened != null
        }
        return opened?.dataString
    }

    /* The devices dialog of the list's IOTAS row */
    private fun devices(list: MkaListActivity): AlertDialog {
        // Measured and laid out so the rows exist before they are searched by name.
        val rows = list.findViewById<RecyclerView>(R.id.rvMobileAccess).apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvMkaName).text == "IOTAS" }.performClick()
        // Waits until the dialog has items, since the device list arrives asynchronously.
        assertTrue(Phone.waitFor { (ShadowAlertDialog.getLatestAlertDialog()?.listView?.adapter?.count ?: 0) > 0 })
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    private fun items(dialog: AlertDialog) = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }

    /* One test, in its own JVM (the pom's mobile-access execution): IotasHelper is process-wide and sets the SDK up from
       the settings of the Application it was made with; after another test in the same JVM the SDK refuses the exchange */
    @Test
    fun theLinkedResidentSetsBlindsAndDimmerFromTheList() {
        // while the property has no IOTAS app, no link starts (a browser opened then would show the link of client null)
        val first = PlainLogin.openMobileAccess()
        first.findViewById<View>(R.id.btnMkaIotasLink).performClick()
        // With no client id on the server, the tap only shows the failure snackbar.
        assertTrue(Phone.waitFor { snackbarText(first.window.decorView) == app.getString(R.string.operation_failed_try_again) })

        server.smartHome.iotasClientId = "rise-living"
        val link = startLink(first)!!
        // The query sits after a "/#/" fragment. Replacing it with "/" lets Uri read client_id as
        // a query parameter.
        assertEquals("rise-living", Uri.parse(link.replace("/#/", "/")).getQueryParameter("client_id"))
        // the resident approves the link on the IOTAS cloud; the browser's redirect with the code opens the app (Hello,
        // then the host, which exchanges the code)
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse(cloud.approve(link, EMAIL))).setPackage(app.packageName)
        // The redirect is resolved to the app activity that handles it, and that activity is
        // opened explicitly.
        val hello = Phone.open(redirect.setClassName(app, app.packageManager.resolveActivity(redirect, 0)!!.activityInfo.name))
        assertTrue(Phone.waitFor(hello::isFinishing))
        // Walks Hello's started intents until the host, skipping any started before it.
        val host = Phone.open(generateSequence { Phone.started(hello) }.first { it.component?.className == ResidentHostActivity::class.java.name })
        // the host's menu has no Blinds or Dimmer entry (they open from the list, with their device)
        val menu = host.findViewById<LinearLayout>(R.id.bottomMenu)
        assertTrue((0 until menu.childCount).none { (menu.getChildAt(it) as TextView).text.toString() in listOf("Blinds", "Dimmer") })
        // The code exchange finishes asynchronously after the host opens.
        assertTrue(Phone.waitFor { App.dataManager.isUserAuthorizedOnIotas == true })

        // the list's IOTAS row lists the devices of the resident's rooms; the blinds' screen shows their state, set to 0 %
        val list = PlainLogin.openMobileAccess() as MkaListActivity
        var dialog = devices(list)
        // Values are shown from the cloud's features: position 0.3 gives 30%, level 0.4 gives 40%,
        // set point 68 gives 68°, lock value 1 gives Locked.
        assertEquals(listOf("Window blinds: 30%", "Ceiling light: 40%", "Thermostat: 68°", "Front door: Locked"), items(dialog))
        shadowOf(dialog).clickOnItem(0)
        Phone.pass(0)
        val blinds = list.supportFragmentManager.fragments.filterIsInstance<IotasBlindsManageFragment>().single().requireView()
        assertEquals("30%", blinds.findViewById<TextView>(R.id.tvCurrentStatus).text.toString())
        blinds.findViewById<View>(R.id.shcTurnOff).performClick()
        // Turning the blinds off writes position 0.
        assertTrue(Phone.waitFor { cloud.featureValue(1030) == 0f })
        // the screen follows the refreshed device, with no device picker over it
        assertTrue(Phone.waitFor { blinds.findViewById<TextView>(R.id.tvCurrentStatus).text.toString() == "Open" })
        assertEquals(0, pickers())

        // back on the list, the dimmer: set to 75, then off and on again (its last level)
        list.onBackPressed()
        dialog = devices(list)
        // The dialog reflects the write: position 0 is now shown as Open.
        assertEquals(listOf("Window blinds: Open", "Ceiling light: 40%"), items(dialog).take(2))
        shadowOf(dialog).clickOnItem(1)
        Phone.pass(0)
        val dimmer = list.supportFragmentManager.fragments.filterIsInstance<IotasDimmerManageFragment>().single().requireView()
        assertEquals("40%", dimmer.findViewById<TextView>(R.id.tvCurrentStatus).text.toString())
        val level = dimmer.findViewById<SeekBar>(R.id.sbRange)
        level.progress = 75
        // Setting progress in code does not call the listener, so stop-tracking is invoked
        // directly to send the 75, which is written as 0.75.
        shadowOf(level).onSeekBarChangeListener.onStopTrackingTouch(level)
        assertTrue(Phone.waitFor { cloud.featureValue(1010) == 0.75f })
        dimmer.findViewById<View>(R.id.tvStatusCta).performClick()
        // Off writes 0; the next on writes back 0.75, the last level.
        assertTrue(Phone.waitFor { cloud.featureValue(1010) == 0f && dimmer.findViewById<TextView>(R.id.tvCurrentStatus).text.toString() == "Off" })
        dimmer.findViewById<View>(R.id.tvStatusCta).performClick()
        assertTrue(Phone.waitFor { cloud.featureValue(1010) == 0.75f })

        // the row was tapped twice; a write and Back at once: the list refreshed after the write shows no picker over the
        // list, and one more tap shows exactly one
        dimmer.findViewById<View>(R.id.tvStatusCta).performClick()
        list.onBackPressed()
        val rooms = ViewModelProvider(list)[IotasSmartHomeViewModel::class.java].smartHomeListLiveData
        // Waits on the view model's list rather than opening the dialog, so the wait itself shows
        // no picker.
        assertTrue(Phone.waitFor { (rooms.value as? Result.Success)?.data?.get(1)?.iotasSmartDevice?.getDeviceCurrentStatus(list) == "Off" })
        assertEquals(0, pickers())
        assertEquals("Ceiling light: Off", items(devices(list))[1])
        assertEquals(1, pickers())
    }

    /**
     * Counts showing dialogs that have a list view, that is, device pickers.
     */
    private fun pickers() = ShadowDialog.getShownDialogs().count { it.isShowing && (it as? AlertDialog)?.listView != null }

    /**
     * Searches the view tree depth-first for the snackbar's text view and returns the first text
     * found.
     */
    private fun snackbarText(view: View): String? = when {
        view.id == com.google.android.material.R.id.snackbar_text -> (view as TextView).text.toString()
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { snackbarText(view.getChildAt(it)) }
        else -> null
    }

    companion object {
        private const val EMAIL = "alex@harbor.example"
    }
}
