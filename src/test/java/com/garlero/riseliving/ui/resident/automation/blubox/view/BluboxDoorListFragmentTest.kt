package com.garlero.riseliving.ui.resident.automation.blubox.view

import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.start.PlainLogin
import com.garlero.riseliving.start.StandInApp
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import com.google.gson.JsonObject
import com.tordafen.BluIDSDK.BluIDTestRig
import com.tordafen.BluIDSDK.FakeBluPoint
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.AppServer
import stubs.server.MobileAccessRoutes

/* The BluB0X row of the mobile-access list after a plain login: set-up from the app server, the doors in range, a slide opens one */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApp::class, shadows = [ShadowFirebaseInstanceId::class])
@LazyApplication(LazyApplication.LazyLoad.ON)
class BluboxDoorListFragmentTest {

    private val app: App get() = ApplicationProvider.getApplicationContext()
    private lateinit var rig: BluIDTestRig
    private lateinit var appServer: AppServer

    @Before
    fun servers() {
        // the property has BluB0X, its resident a BluB0X person and mobile access
        appServer = AppServer().start()
        appServer.auth.addProperty("rise-tower", "Rise Tower", false, null)
        appServer.auth.property("rise-tower").addProperty("is_blubox_property", true)
        appServer.auth.addUser("41", "ana.lopez@example.com", "secret1", "Ana", "Lopez", 4, "rise-tower")
        appServer.auth.userByEmail("ana.lopez@example.com")!!.add("blubox_user",
            JsonObject().apply { addProperty("person_id", BluIDTestRig.PERSON_ID); addProperty("is_user", true) })
        appServer.auth.addFeature("41", "12", "mob_access_key")
        StandInApp.newInstall(appServer)
        // the BluSKY stand-in with the resident's account, Bluetooth on, scanning and connecting allowed
        rig = BluIDTestRig()
        with(appServer.mobileAccess) {
            bluSky = rig.server
            keySetId = BluIDTestRig.KEYSET
            keySetKey = BluIDTestRig.KEY
            facilityCode = 12
            bluBoxAccounts["41"] = MobileAccessRoutes.BluBoxAccount(BluIDTestRig.EMAIL, BluIDTestRig.PASSWORD, BluIDTestRig.PERSON_ID)
        }
    }

    @After
    fun stopServers() {
        appServer.stop()
        rig.close()
    }

    /**
     * Runs up to 1000 rounds of about 10 ms. Each round lays the window out at 1080 x 1920, so
     * RecyclerView attaches rows for what its adapter holds, then checks the condition. Throws
     * naming what never happened.
     */
    private fun waitFor(what: String, activity: MkaListActivity, condition: () -> Boolean) {
        for (i in 0 until 1000) {
            shadowOf(Looper.getMainLooper()).idle()
            activity.window.decorView.run {
                measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                layout(0, 0, 1080, 1920)
            }
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError(what)
    }

    private fun doorRows(activity: MkaListActivity): List<View> {
        // Empty until the fragment and its view exist, which keeps waitFor polling.
        val fragment = activity.supportFragmentManager.findFragmentByTag("BluboxDoorFragment") ?: return emptyList()
        val list = fragment.view?.findViewById<RecyclerView>(R.id.rvData) ?: return emptyList()
        // Only the rows laid out at the moment, not the adapter's items.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    // the door's row once the list shows it once (the list is rebound as the readers are heard again)
    private fun row(activity: MkaListActivity, name: String): View {
        var row: View? = null
        waitFor("the $name row", activity) {
            // singleOrNull gives null when nothing matches or two rows share the title, and the
            // wait goes on.
            row = doorRows(activity).singleOrNull { it.findViewById<TextView>(R.id.tvMainTitle).text == name }
            row != null
        }
        return row!!
    }

    @Test
    fun theRowSetsUpTheCardListsTheDoorsInRangeAndASlideOpensOne() {
        val lobby = FakeBluPoint(rig, "AA:00:00:00:00:10")
        val gym = FakeBluPoint(rig, "AA:00:00:00:00:20", keySetKey = ByteArray(16)) // holds another key: refuses the card
        // logged in through Welcome, "Mobile access" opened and mobile credentials agreed to
        PlainLogin.logIn(appServer, "ana.lopez@example.com", "secret1")
        val activity = PlainLogin.openMobileAccess() as MkaListActivity
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // signed in with the app server's account, credential generated and synced, then the reader is heard
        waitFor("the row scans for doors", activity) { rig.adapter.bluetoothLeScanner.let { shadowOf(it).scanCallbacks.isNotEmpty() } }
        assertEquals(1, appServer.mobileAccess.bluBoxAccounts["41"]!!.cardIds.size)
        waitFor("the doors are listed", activity) {
            // Sent again each round until both rows are laid out.
            rig.advertise(rig.scanResult(lobby.address, -60, name = "Lobby"))
            rig.advertise(rig.scanResult(gym.address, -62, name = "Gym"))
            doorRows(activity).size == 2
        }

        slide(row(activity, "Lobby"))
        // The app server logs the opening for user 41: one entry after the first slide.
        waitFor("the opening is logged on the app server", activity) { appServer.mobileAccess.accessLogs["41"]?.size == 1 }
        assertEquals(listOf(1001), lobby.grantedCards) // the card the app server had issued
        val log = appServer.mobileAccess.accessLogs["41"]!![0]
        assertEquals(9, log.get("platformType").asInt)
        assertEquals(true, log.get("status").asBoolean)
        assertEquals(lobby.address, log.getAsJsonObject("readerInfo").get("readerId").asString)

        // a door that refuses the card: logged as refused, and the row asks the user to log in again
        Thread.sleep(300) // the SDK is free again once the last transfer has wound down
        slide(row(activity, "Gym"))
        waitFor("the refusal is logged", activity) { appServer.mobileAccess.accessLogs["41"]?.size == 2 }
        // The second entry, for Gym, records a refusal.
        assertEquals(false, appServer.mobileAccess.accessLogs["41"]!![1].get("status").asBoolean)
        waitFor("the row offers the login", activity) {
            activity.findViewById<TextView>(R.id.tvShowHideDoor).text == app.getString(R.string.blubox_login)
        }
        // The refusal also logs the user out of BluB0X.
        assertEquals(false, App.dataManager.isBluboxUserLoggedIn)
    }

    // the user's finger slides the door's slider to its end
    private fun slide(row: View) {
        val slider = row.findViewById<View>(R.id.sliderButton)
        // Vertical middle of the slider. x goes from 1 to half its width, then to its full width.
        val y = slider.height / 2f
        val t = SystemClock.uptimeMillis()
        // One gesture sharing down time t, with events 10 ms apart; ACTION_UP at the far end
        // completes the slide.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, y, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, slider.width / 2f, y, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, slider.width.toFloat(), y, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, slider.width.toFloat(), y, 0))
    }
}
