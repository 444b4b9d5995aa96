package com.garlero.riseliving.ui.resident.automation.hid

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.start.PlainLogin
import com.garlero.riseliving.start.StandInApp
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId
import com.garlero.riseliving.ui.resident.automation.hid.viewModel.HidViewModel
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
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
import java.time.Duration

/* HID Origo from the mobile-access list after a plain login: endpoint set up with the server's invitation code, a reader
   opened over BLE, reset */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApp::class, shadows = [ShadowFirebaseInstanceId::class])
@LazyApplication(LazyApplication.LazyLoad.ON)
class HidHelperTest {

    /**
     * A getter, so each use asks ApplicationProvider for the running application instead of
     * keeping one from construction.
     */
    private val app: App get() = ApplicationProvider.getApplicationContext()
    private lateinit var server: AppServer
    /**
     * Set only by setUpFromTheList; a test that reads it without calling that first fails on the
     * uninitialised lateinit.
     */
    private lateinit var activity: MkaListActivity

    @Before
    fun perpetualHidProperty() {
        server = AppServer().start()
        server.auth.addProperty("rise-tower", "Rise Tower", false, null)
        server.auth.property("rise-tower").addProperty("hid_license_type", "perpetual")
        server.auth.addUser(USER_ID, "ana.lopez@example.com", "secret1", "Ana", "Lopez", 4, "rise-tower")
        server.auth.addFeature(USER_ID, "12", "mob_access_key")
        // Marks the resident as an HID user on the lock-vendor routes; the invitation-code and
        // card lists asserted below are keyed by this same USER_ID.
        server.lockVendors.hidUsers.add(USER_ID)
        StandInApp.newInstall(server)
        // Location granted, Bluetooth on and the GPS provider on are all set before any test logs
        // in.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    @After
    fun stopServer() {
        HidHelper.getInstance(app).stopScanning() // the SDK is process-wide: the next test's phone starts with no scan running
        server.stop()
    }

    /**
     * Polls for at most 10 s of wall time. Each round runs main-looper tasks due within the next
     * 200 ms, then sleeps 10 ms so server threads can progress. The final assertTrue re-checks the
     * condition, so a timeout fails the test instead of returning quietly.
     */
    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    private fun setUpFromTheList(): HidViewModel {
        PlainLogin.logIn(server, "ana.lopez@example.com", "secret1")
        activity = PlainLogin.openMobileAccessAgreed() as MkaListActivity
        // ViewModelProvider with the activity as owner returns the same HidViewModel instance the
        // list screen uses, so its LiveData shows the screen's state.
        val hidViewModel = ViewModelProvider(activity)[HidViewModel::class.java]
        settle { !hidViewModel.observeOnHidKeysList().value.isNullOrEmpty() }
        return hidViewModel
    }

    @Test
    fun invitationCodeSetsUpTheEndpointAndAReaderAtTapDistanceOpens() {
        setUpFromTheList()
        // The first set-up has asked for exactly one invitation code; the reset test expects this
        // count to reach 2.
        assertEquals(1, server.lockVendors.hidInvitationCodes[USER_ID]?.size)
        settle { USER_ID in server.lockVendors.hidCardsSaved }

        val adapter = BluetoothAdapter.getDefaultAdapter()
        // Advertisement payload: length byte 10 covers the AD type 0x09 (complete local name) plus
        // the 9 bytes of "HID Lobby". RSSI is -45.
        val reader = ScanResult(adapter.getRemoteDevice("AA:BB:CC:DD:EE:20"),
            ScanRecord.parseFromBytes(byteArrayOf(10, 0x09) + "HID Lobby".toByteArray()), -45, SystemClock.elapsedRealtimeNanos())
        // Callback type 1 is ScanSettings.CALLBACK_TYPE_ALL_MATCHES; the result goes to every
        // callback registered with the shadow scanner.
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach { it.onScanResult(1, reader) }

        settle { server.mobileAccess.accessLogs[USER_ID]?.isNotEmpty() == true }
        // single() also fails the test if more than one opening was logged.
        val log = server.mobileAccess.accessLogs[USER_ID]!!.single()
        assertEquals(2, log.get("platformType").asInt)
        assertEquals(14, log.get("accessType").asInt)
        assertEquals("AA:BB:CC:DD:EE:20", log.getAsJsonObject("readerInfo").get("readerId").asString)
    }

    @Test
    fun resetOnAPerpetualLicenceSetsUpANewEndpoint() {
        val hidViewModel = setUpFromTheList()

        activity.findViewById<android.view.View>(R.id.btnMkaReset).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()

        // A second invitation code shows that the reset set up a new endpoint rather than reusing
        // the first.
        settle { server.lockVendors.hidInvitationCodes[USER_ID]?.size == 2 }
        settle { hidViewModel.observeOnHidState().value == "HID_END_POINT_SETUP_SUCCESS" }
    }

    @Test
    fun theListOpenedAgainShowsTheEndpointSetUp() {
        setUpFromTheList()
        settle { USER_ID in server.lockVendors.hidCardsSaved }
        // The first list is finished so that the list opened next is a new screen that loads its
        // rows again.
        activity.finish()

        val rows = PlainLogin.openMobileAccess().findViewById<RecyclerView>(R.id.rvMobileAccess)
        // Without a measure and layout pass the RecyclerView creates no children, and
        // getChildAt(0) would be null.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        settle { rows.getChildAt(0).findViewById<TextView>(R.id.tvMkaState).text == app.getString(R.string.common_on) }
    }

    companion object {
        const val USER_ID = "resident-1"
    }
}
