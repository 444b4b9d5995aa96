/*
 * Drives the Salto SVN row of the mobile-access list end to end under Robolectric against the
 * AppServer stub. Each test logs in, can seed key data the phone already holds, opens the list
 * agreed and works on its first row. The setup grants location, turns Bluetooth and the GPS
 * provider on, so the row's checks pass unless a test turns one off again. Results are read from
 * the stub's records (keys issued, access logs, door openings) and from the key state stored on
 * the phone.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.automation.saltoSvn.view.SaltoDigitalKeyDialog
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import com.garlero.riseliving.start.PlainLogin
import com.garlero.riseliving.start.StandInApp
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId
import com.garlero.riseliving.utils.TimeUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer
import java.time.Duration

/* The Salto SVN row of the mobile-access list after a plain login: mobile key from the server, the digital key and a door
   opened over BLE */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApp::class, shadows = [ShadowFirebaseInstanceId::class])
@LazyApplication(LazyApplication.LazyLoad.ON)
class SaltoSvnViewHolderTest {

    /**
     * A getter, so each use asks ApplicationProvider again; with LazyApplication on, the
     * application is only built on the first such call.
     */
    private val app: App get() = ApplicationProvider.getApplicationContext()
    private lateinit var server: AppServer
    /**
     * Looked up through the application each time, so the shadow set in the setup and the one
     * switched off in the last test belong to the same service.
     */
    private val locationManager get() = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Before
    fun saltoSvnProperty() {
        // the property has Salto SVN, its resident mobile access and a Salto account
        server = AppServer().start()
        server.auth.addProperty("rise-tower", "Rise Tower", false, null)
        server.auth.property("rise-tower").addProperty("is_salto_svn_property", true)
        server.auth.addUser(USER_ID, "ana.lopez@example.com", "secret1", "Ana", "Lopez", 4, "rise-tower")
        server.auth.addFeature(USER_ID, "12", "mob_access_key")
        // Without this entry the back end would not know the user as a Salto user, and the
        // registration in the first test would not hand out a key.
        server.lockVendors.saltoUsers.add(USER_ID)
        StandInApp.newInstall(server)
        // Location permission, Bluetooth and GPS are all on at the start, so a test that needs one
        // of them off must switch it off itself, as the location test does after the dialog is up.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Polls for up to 10 s of wall-clock time; idle() runs only the main-looper tasks already due
     * and leaves the clock where it is.
     */
    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // The stub answers on its own threads: the sleep gives them time between two rounds of
            // the looper.
            Thread.sleep(10)
        }
        // The condition is checked once more after the loop, so a timeout fails here and not at a
        // later assertion.
        assertTrue(condition())
    }

    // [stored]: what the phone holds from an earlier visit, set after the login
    private fun openSaltoRow(stored: () -> Unit = {}): Pair<MkaListActivity, View> {
        PlainLogin.logIn(server, "ana.lopez@example.com", "secret1")
        SaltoSvnHelper.getInstance(app).stopSaltoProcess() // the helper is process-wide: a new process starts idle
        // Runs after the login and the reset but before the list opens, so the list sees the
        // seeded key on its first check.
        stored()
        val activity = PlainLogin.openMobileAccessAgreed() as MkaListActivity
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView bind its rows;
        // without it getChildAt(0) would be null.
        val rows = activity.findViewById<RecyclerView>(R.id.rvMobileAccess)
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        // The first row is the Salto one because Salto SVN is the only integration flag set on
        // this property.
        return activity to rows.getChildAt(0)
    }

    // a key the phone got as a Salto user
    private fun seedKey(expireAt: Long) {
        App.dataManager.setSaltoSvnUser(true)
        // The key string goes in through the helper, while its expiration and saved date go
        // straight to the data manager.
        SaltoSvnHelper.getInstance(app).resetSaltoMkeyData("key-of-yesterday")
        App.dataManager.setSaltoSvnMkeyExpiration(expireAt)
        // The saved date is today's in yyyyMMdd form, so the two tests that seed a key differ only
        // in the expiration.
        App.dataManager.setSaltoSvnMkeySavedDate(TimeUtil.getTodayByFormat("yyyyMMdd"))
    }

    @Test
    fun mobileKeyFromTheServerOpensTheDoorFromTheDigitalKey() {
        val (_, row) = openSaltoRow()
        // the user registers: the back end knows them already, the phone becomes a Salto user and gets a key
        row.findViewById<View>(R.id.tvShowHideDoor).performClick()
        // The digital-key button showing is the sign that the key has reached the phone.
        settle { row.findViewById<View>(R.id.flActivateDigitalKey).visibility == View.VISIBLE }
        // single() fails unless the stub issued exactly one key, and the phone must hold that same
        // string.
        assertEquals(server.lockVendors.saltoKeys[USER_ID]!!.single(), SaltoSvnHelper.getInstance(app).getSaltoMkeyData())

        // a Salto lock is in range of the phone's radio
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // In the scan record, the first byte counts the type byte and the name's bytes: 1 + 9 for
        // "SALTO Gym" gives 10.
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(adapter.getRemoteDevice("AA:BB:CC:DD:EE:06"),
            ScanRecord.parseFromBytes(byteArrayOf(10, 0x09) + "SALTO Gym".toByteArray()), -50, SystemClock.elapsedRealtimeNanos()))

        // The tap takes the scan result added above, so the door is opened over BLE and not
        // through the server.
        row.findViewById<View>(R.id.flActivateDigitalKey).performClick()

        settle { server.mobileAccess.accessLogs[USER_ID]?.isNotEmpty() == true }
        val log = server.mobileAccess.accessLogs[USER_ID]!!.single()
        // The access log records the platform type and a true status, and the toast shows the
        // success text.
        assertEquals(6, log.get("platformType").asInt)
        assertTrue(log.get("status").asBoolean)
        assertEquals(app.getString(R.string.salto_lock_open_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theRemoteDoorsShowInTheRowAndATappedOneOpens() {
        // The remote-locks flag together with two doors for the user makes the row add its door
        // list once the key arrives.
        server.auth.property("rise-tower").addProperty("show_salto_svn_remote_locks", true)
        server.lockVendors.addSaltoDoor(USER_ID, "door-1", "Main entrance")
        server.lockVendors.addSaltoDoor(USER_ID, "door-2", "Garage")
        val (activity, row) = openSaltoRow()
        // the user registers: once the phone has its mobile key, the row lists the user's remote doors
        row.findViewById<View>(R.id.tvShowHideDoor).performClick()

        // The fragment is looked up again on each call: until it is added and has a view the
        // result is null, and settle keeps polling.
        fun doors() = activity.supportFragmentManager.findFragmentByTag("SaltoSvnDoorFragment")?.view?.findViewById<RecyclerView>(R.id.rvData)
        settle { doors()?.adapter?.itemCount == 2 }
        // The second row is the Garage door, the second one added; the stub records each opening
        // as user:door.
        doors()!!.apply { measure(0, 0); layout(0, 0, 1080, 1920) }.getChildAt(1).performClick()

        settle { ShadowToast.getTextOfLatestToast() == "Garage opened" }
        assertEquals(listOf("$USER_ID:door-2"), server.lockVendors.saltoOpenings)
    }

    @Test
    fun anExpiredKeyIsReplacedByANewOneFromTheServer() {
        // An expiration a minute in the past makes the stored key stale when the list opens.
        openSaltoRow { seedKey(System.currentTimeMillis() - 60_000) }

        // Two separate waits: first for the stub to issue a key, then for the phone to store an
        // expiration later than now.
        settle { server.lockVendors.saltoKeys[USER_ID]?.size == 1 }
        settle { App.dataManager.saltoSvnMkeyExpiration > System.currentTimeMillis() }
        assertEquals(server.lockVendors.saltoKeys[USER_ID]!!.single(), SaltoSvnHelper.getInstance(app).getSaltoMkeyData())
    }

    @Test
    fun theDigitalKeyDoesNotOpenWithLocationServicesOff() {
        // An expiration an hour ahead keeps the seeded key valid, and the list then shows the
        // digital-key dialog by itself.
        val (activity, _) = openSaltoRow { seedKey(System.currentTimeMillis() + 60 * 60_000) }
        settle { activity.supportFragmentManager.findFragmentByTag("SaltoDigitalKeyDialog")?.view != null }
        val digitalKey = activity.supportFragmentManager.findFragmentByTag("SaltoDigitalKeyDialog") as SaltoDigitalKeyDialog

        // GPS is switched off only after the dialog is up, so the refusal comes from the tap's own
        // check.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        digitalKey.requireView().findViewById<View>(R.id.ivDigitalKey).performClick()
        // A second of looper time lets any posted or delayed work run before the dialog's absence
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertNull(digitalKey.childFragmentManager.findFragmentByTag("SaltoDigitalKeyDoorOpenDialog"))
    }

    companion object {
        const val USER_ID = "resident-1"
    }
}
