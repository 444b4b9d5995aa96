package com.garlero.riseliving.ui.resident.automation.openpath

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.start.PlainLogin
import com.garlero.riseliving.start.StandInApp
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import com.norvevik.mobileaccesscore.OpenpathForegroundService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import stubs.server.AppServer
import stubs.server.OpenPathCloud
import java.time.Duration

/* OpenPath from the mobile-access list after a plain login: registration on the app server, provisioning, the doors,
   unlocking (over the SDK's foreground service and the cloud's MQTT broker) */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApp::class, shadows = [ShadowFirebaseInstanceId::class])
@LazyApplication(LazyApplication.LazyLoad.ON)
class OpenPathHelperTest {

    private val app: App get() = ApplicationProvider.getApplicationContext()
    private lateinit var server: AppServer
    private lateinit var cloud: OpenPathCloud
    private var service: ServiceController<OpenpathForegroundService>? = null

    @Before
    fun servers() {
        cloud = OpenPathCloud(77)
        System.setProperty(OpenPathCloud.URL_PROPERTY, cloud.url())
        cloud.addEntry(1, "Lobby")
        cloud.addEntry(2, "Garage")
        cloud.addEntry(3, "Roof")
        // the property has OpenPath, its resident mobile access
        server = AppServer().start()
        server.auth.addProperty("rise-tower", "Rise Tower", false, null)
        server.auth.property("rise-tower").addProperty("is_openpath_property", true)
        server.auth.addUser(USER_ID, "ana.lopez@example.com", "secret1", "Ana", "Lopez", 4, "rise-tower")
        server.auth.addFeature(USER_ID, "12", "mob_access_key")
        server.smartHome.openPath = cloud
        // Entry 3 is not granted to the resident, so the doors list has two rows.
        server.smartHome.residentEntries.addAll(listOf(2, 1))
    }

    /* Logs in through Welcome and opens "Mobile access" agreed: the OpenPath row goes on with the set-up */
    private fun openMobileAccess(): MkaListActivity {
        PlainLogin.logIn(server, "ana.lopez@example.com", "secret1")
        return PlainLogin.openMobileAccessAgreed() as MkaListActivity
    }

    @After
    fun stop() {
        service?.destroy()
        server.stop()
        // One test stops the cloud itself, so a second stop may throw.
        runCatching { cloud.stop() }
        System.clearProperty(OpenPathCloud.URL_PROPERTY)
    }

    // The helper starts the core 1.5 s after provisioning and the servers answer on other threads; the clock moves by
    // step ms a round (0 while an unlock waits for the cloud: its 500 ms timeout runs on that clock)
    private fun waitFor(step: Long = 100, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            Thread.sleep(10)
        }
        assertEquals(true, condition())
    }

    // Android runs the foreground service the SDK core started (a new one once the last one stopped itself)
    private fun runStartedService() {
        // Takes the newest matching start. It throws if the core started no foreground service.
        val intent = generateSequence { shadowOf(app).nextStartedService }
            .last { it.component?.className == OpenpathForegroundService::class.java.name }
        // A new controller is built when there is none yet (null) or when the last one stopped
        // itself.
        if (service?.let { shadowOf(it.get()).isStoppedBySelf } != false) {
            service?.destroy()
            service = Robolectric.buildService(OpenpathForegroundService::class.java, intent).create()
        }
        // Flags 0 and start id 1 are passed with the same intent the core started.
        service!!.withIntent(intent).startCommand(0, 1)
    }

    private fun openPathState(activity: MkaListActivity): String {
        val rows = activity.findViewById<RecyclerView>(R.id.rvMobileAccess)
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        // The OpenPath row is read from row 0.
        return rows.getChildAt(0).findViewById<TextView>(R.id.tvMkaState).text.toString()
    }

    @Test
    fun registerProvisionListDoorsAndUnlock() {
        val list = openMobileAccess()
        waitFor { openPathState(list) == app.getString(R.string.common_on) }
        assertEquals(listOf(USER_ID), server.smartHome.openPathUsers.keys.toList())
        runStartedService()

        // the app opened again, its "OpenPath doors" entry lists the doors
        val host = PlainLogin.openEntry(R.string.openpath_doors)
        waitFor { host.findViewById<RecyclerView>(R.id.rvData)?.adapter?.itemCount == 2 }
        val doors = host.findViewById<RecyclerView>(R.id.rvData)
        doors.measure(0, 0); doors.layout(0, 0, 1080, 1920)
        assertEquals(listOf("Garage", "Lobby"), (0 until doors.childCount).map {
            doors.getChildAt(it).findViewById<TextView>(R.id.tvDoorName).text.toString()
        })

        doors.getChildAt(1).performClick()
        // a second tap while the first unlock runs is refused by the SDK, not sent to the door
        doors.getChildAt(1).performClick()
        val logs = { server.mobileAccess.accessLogs[USER_ID].orEmpty() }
        // Step 0 keeps the clock still, so the unlock's 500 ms timeout cannot fire while the cloud
        // answers.
        waitFor(0) { logs().size == 2 }
        // Two logs but one unlock: the second tap is logged as failed and never reaches the cloud.
        assertEquals(1, cloud.unlocks.size)
        // An unlock is recorded as "<OpenPath user id>:<entry id>".
        assertEquals("${server.smartHome.openPathUsers[USER_ID]}:1", cloud.unlocks[0])
        // The logs come from other threads in no fixed order, so they are sorted; false sorts
        // before true.
        assertEquals(listOf(false, true), logs().map { it.get("status").asBoolean }.sorted())
        assertEquals(listOf(3, 3), logs().map { it.get("platformType").asInt })
    }

    @Test
    fun feedbackReachesOpenPathAndAResetProvisionsThePhoneAgain() {
        val list = openMobileAccess()
        waitFor { openPathState(list) == app.getString(R.string.common_on) }

        IntegrationHelper.getInstance(app).sendLockFeedback()
        waitFor { cloud.feedback.size == 1 }
        // The first field of the feedback carries the log title.
        assertEquals(app.getString(R.string.mka_open_path_log_title), cloud.feedback[0][0])

        // the phone is unprovisioned, then provisioned with a new set-up token: its new credential opens doors
        OpenPathHelper.getInstance(app).resetOpenPathSetup()
        waitFor { openPathState(list) == app.getString(R.string.mka_setting_up) }
        waitFor { openPathState(list) == app.getString(R.string.common_on) }
        runStartedService()
        OpenPathHelper.getInstance(app).openDoorLock("entry", 2)
        waitFor(0) { cloud.unlocks.size == 1 }
    }

    @Test
    fun anUnlockWithNoNotificationFromTheCloudTimesOutAndIsLoggedAsFailed() {
        val list = openMobileAccess()
        waitFor { openPathState(list) == app.getString(R.string.common_on) }
        runStartedService()
        cloud.stop()

        OpenPathHelper.getInstance(app).openDoorLock("entry", 1)
        val logs = { server.mobileAccess.accessLogs[USER_ID].orEmpty() }
        // 400 ms is under the 500 ms timeout, so nothing is logged yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(0, logs().size)
        // The default 100 ms step moves the clock past the timeout.
        waitFor { logs().size == 1 }
        assertFalse(logs()[0].get("status").asBoolean)
        assertEquals(0, cloud.unlocks.size)
    }

    @Test
    fun registrationRefusedByTheAppServerLeavesTheUserUnregistered() {
        // With no OpenPath cloud on the server, registration is refused.
        server.smartHome.openPath = null

        val list = openMobileAccess()

        waitFor { openPathState(list) == app.getString(R.string.operation_failed_try_again) }
        assertFalse(App.dataManager.isOpenPathUserRegistered == true)
        assertEquals(0, cloud.unlocks.size)
    }

    companion object {
        const val USER_ID = "41"
    }
}
