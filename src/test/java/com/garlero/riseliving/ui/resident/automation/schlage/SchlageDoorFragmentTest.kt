/*
 * Tests the Schlage lock screen reached from the resident host's menu, against the AppServer stub
 * with two devices for one user. The login happens once in the setup; each test then opens the
 * host and taps the Schlage entry. Nearby locks come from ScanResults handed straight to the scan
 * callbacks the app registered on the shadow scanner. Remote unlocks show up in the stub's
 * schlageUnlocks list, and BLE unlocks only in its access logs.
 */
package com.garlero.riseliving.ui.resident.automation.schlage

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.start.StandInApp
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId
import com.garlero.riseliving.start.PlainLogin
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import org.junit.Assert.assertFalse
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
import java.time.Duration

/* The Schlage locks from the resident's menu: remote unlock of an online lock, BLE unlock of a nearby one */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApp::class, shadows = [ShadowFirebaseInstanceId::class])
@LazyApplication(LazyApplication.LazyLoad.ON)
class SchlageDoorFragmentTest {

    private val app: App get() = ApplicationProvider.getApplicationContext()
    private lateinit var server: AppServer
    private val user = "u1"

    @Before
    fun schlageProperty() {
        server = AppServer().start()
        server.auth.addProperty("p1", "Harbor View", false, null)
        server.auth.property("p1").addProperty("is_schlage_property", true)
        server.auth.addUser(user, "alex@harbor.example", "secret1", "Alex", "Morgan", 4, "p1")
        server.lockVendors.addSchlageDevice(user, "lock-9", "Garage", true)
        // This device's id is the address the nearby-lock test scans, and the access log then
        // reports it as the reader id.
        server.lockVendors.addSchlageDevice(user, "AA:BB:CC:DD:EE:05", "Lobby", true)
        // The login runs in the setup, so every test starts with the user already logged in to
        // this server.
        PlainLogin.logIn(server, "alex@harbor.example", "secret1")
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    }

    @After
    fun stopServer() = server.stop()

    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            // idleFor moves the looper's clock 100 ms a round, so delayed tasks, not only ready
            // ones, run while polling.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    // the app opened again after the login: Hello, then the host
    private fun openFromMenu(): ResidentHostActivity {
        val host = PlainLogin.openHost() as ResidentHostActivity
        PlainLogin.tapEntry(host, R.string.schlage_locks)
        return host
    }

    /**
     * Laying the list out at a fixed size makes it bind its rows, so getChildAt returns views.
     */
    private fun rows(host: ResidentHostActivity, id: Int): RecyclerView {
        val list = host.findViewById<RecyclerView>(id)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list
    }

    @Test
    fun aTapOnAnOnlineLockUnlocksItOnceWhileTheUnlockRuns() {
        val host = openFromMenu()
        settle { host.findViewById<RecyclerView>(R.id.rvDataOnline)?.adapter?.itemCount == 2 }
        val online = rows(host, R.id.rvDataOnline)

        // Both taps come before the looper runs, so the second one arrives while the first unlock
        // is still pending.
        online.getChildAt(0).performClick()
        online.getChildAt(1).performClick()
        // the refused second tap leaves no spinner on its row
        assertFalse(online.getChildAt(1).findViewById<android.view.View>(R.id.pbUnlock).visibility == android.view.View.VISIBLE)

        // After the first unlock arrives, another second of looper time gives a late second unlock
        // the chance to show before the list is compared.
        settle { server.lockVendors.schlageUnlocks.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("$user:lock-9"), server.lockVendors.schlageUnlocks)
    }

    @Test
    fun aTapOnANearbyLockSendsItsPayloadOverBle() {
        val host = openFromMenu()
        settle { host.findViewById<RecyclerView>(R.id.rvDataOnline)?.adapter?.itemCount == 2 }
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // The scan must be running before a result is handed to it; until then there are no
        // callbacks to call.
        settle { shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isNotEmpty() }
        // The first byte of the record counts the type byte plus the 14 bytes of "Telmetia Lobby":
        // 15.
        val lock = ScanResult(adapter.getRemoteDevice("AA:BB:CC:DD:EE:05"),
            ScanRecord.parseFromBytes(byteArrayOf(15, 0x09) + "Telmetia Lobby".toByteArray()), -55, SystemClock.elapsedRealtimeNanos())
        // Iterating over a copy keeps the loop stable if a callback registers or removes callbacks
        // while the result is delivered.
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.toList().forEach { it.onScanResult(1, lock) }
        settle { host.findViewById<RecyclerView>(R.id.rvDataNearBy).adapter?.itemCount == 1 }

        rows(host, R.id.rvDataNearBy).getChildAt(0).performClick()

        settle { server.mobileAccess.accessLogs[user]?.isNotEmpty() == true }
        val log = server.mobileAccess.accessLogs[user]!!.single()
        assertEquals(5, log.get("platformType").asInt)
        assertEquals("AA:BB:CC:DD:EE:05", log.getAsJsonObject("readerInfo").get("readerId").asString)
        // The BLE unlock writes only an access log: the empty list shows the server's remote
        // unlock was not called.
        assertTrue(server.lockVendors.schlageUnlocks.isEmpty())
    }

    @Test
    fun aNearbyLockTheUserMayNotOpenShowsTheErrorOnTheScreenInFront() {
        val host = openFromMenu()
        settle { host.findViewById<RecyclerView>(R.id.rvDataOnline)?.adapter?.itemCount == 2 }
        val adapter = BluetoothAdapter.getDefaultAdapter()
        settle { shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isNotEmpty() }
        // Address EE:06 matches neither of the user's devices, and its name's 12 bytes plus the
        // type byte give 13.
        val lock = ScanResult(adapter.getRemoteDevice("AA:BB:CC:DD:EE:06"),
            ScanRecord.parseFromBytes(byteArrayOf(13, 0x09) + "Telmetia Gym".toByteArray()), -55, SystemClock.elapsedRealtimeNanos())
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.toList().forEach { it.onScanResult(1, lock) }
        settle { host.findViewById<RecyclerView>(R.id.rvDataNearBy).adapter?.itemCount == 1 }

        rows(host, R.id.rvDataNearBy).getChildAt(0).performClick()

        // The snackbar is searched from the host window's decor view, so it counts only if it is
        // on the screen in front.
        settle { snackbarText(host.window.decorView) == app.getString(R.string.schlage_no_access) }
    }

    /**
     * A depth-first search of the view tree that returns the text of the first view with the
     * snackbar text id, or null if there is none.
     */
    private fun snackbarText(view: android.view.View): String? = when {
        view.id == com.google.android.material.R.id.snackbar_text -> (view as TextView).text.toString()
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { snackbarText(view.getChildAt(it)) }
        else -> null
    }
}
