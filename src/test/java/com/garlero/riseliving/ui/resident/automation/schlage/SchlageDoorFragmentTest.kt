package com.garlero.riseliving.ui.resident.automation.schlage

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Looper
import android.os.SystemClock
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.community.SignedInServer
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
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
import java.time.Duration

/* The Schlage locks from the resident's menu: remote unlock of an online lock, BLE unlock of a nearby one */
@RunWith(RobolectricTestRunner::class)
class SchlageDoorFragmentTest {

    private val app: App = ApplicationProvider.getApplicationContext()
    private lateinit var server: AppServer
    private val user = SignedInServer.USER_ID

    @Before
    fun schlageProperty() {
        server = SignedInServer.start()
        server.lockVendors.addSchlageDevice(user, "lock-9", "Garage", true)
        server.lockVendors.addSchlageDevice(user, "AA:BB:CC:DD:EE:05", "Lobby", true)
        App.dataManager.setResident(true)
        App.dbHelper.saveObjectToDB(PropertyData().apply { id = "rise-tower"; schlageProperty = true })
        IntegrationHelper.getInstance(app).initApp(app)
        IntegrationHelper.getInstance(app).initDataHelper(App.dbHelper, App.dataManager)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    }

    @After
    fun stopServer() = server.stop()

    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    private fun openFromMenu(): ResidentHostActivity {
        val host = Robolectric.buildActivity(ResidentHostActivity::class.java).setup().get()
        IntegrationHelper.getInstance(app).updateActivityLink(host)
        val bar = host.findViewById<LinearLayout>(R.id.bottomMenu)
        (0 until bar.childCount).map { bar.getChildAt(it) as TextView }
            .first { it.text == app.getString(R.string.schlage_locks) }.performClick()
        return host
    }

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

        online.getChildAt(0).performClick()
        online.getChildAt(1).performClick()

        settle { server.lockVendors.schlageUnlocks.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("$user:lock-9"), server.lockVendors.schlageUnlocks)
    }

    @Test
    fun aTapOnANearbyLockSendsItsPayloadOverBle() {
        val host = openFromMenu()
        settle { host.findViewById<RecyclerView>(R.id.rvDataOnline)?.adapter?.itemCount == 2 }
        val adapter = BluetoothAdapter.getDefaultAdapter()
        settle { shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isNotEmpty() }
        val lock = ScanResult(adapter.getRemoteDevice("AA:BB:CC:DD:EE:05"),
            ScanRecord.parseFromBytes(byteArrayOf(15, 0x09) + "Telmetia Lobby".toByteArray()), -55, SystemClock.elapsedRealtimeNanos())
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.toList().forEach { it.onScanResult(1, lock) }
        settle { host.findViewById<RecyclerView>(R.id.rvDataNearBy).adapter?.itemCount == 1 }

        rows(host, R.id.rvDataNearBy).getChildAt(0).performClick()

        settle { server.mobileAccess.accessLogs[user]?.isNotEmpty() == true }
        val log = server.mobileAccess.accessLogs[user]!!.single()
        assertEquals(5, log.get("platformType").asInt)
        assertEquals("AA:BB:CC:DD:EE:05", log.getAsJsonObject("readerInfo").get("readerId").asString)
        assertTrue(server.lockVendors.schlageUnlocks.isEmpty())
    }
}
