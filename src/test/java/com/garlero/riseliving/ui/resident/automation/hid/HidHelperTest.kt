package com.garlero.riseliving.ui.resident.automation.hid

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.hid.viewModel.HidViewModel
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import com.garlero.riseliving.ui.resident.community.SignedInServer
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

/* HID Origo from the mobile-access list: endpoint set up with the server's invitation code, a reader opened over BLE, reset */
@RunWith(RobolectricTestRunner::class)
class HidHelperTest {

    private val app: App = ApplicationProvider.getApplicationContext()
    private lateinit var server: AppServer

    @Before
    fun perpetualHidProperty() {
        server = SignedInServer.start()
        server.lockVendors.hidUsers.add(SignedInServer.USER_ID)
        App.dataManager.setResident(true)
        App.dataManager.setUserWantsUseMobileAcess(true)
        App.dbHelper.saveObjectToDB(PropertyData().apply { id = "rise-tower"; hidLicenseType = "perpetual" })
        App.dbHelper.saveObjectToDB(ServiceCategoryData().apply { id = "12"; slug = "mob_access_key" })
        IntegrationHelper.getInstance(app).initApp(app)
        IntegrationHelper.getInstance(app).initDataHelper(App.dbHelper, App.dataManager)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    @After
    fun stopServer() = server.stop()

    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    private fun setUpFromTheList(): HidViewModel {
        val activity = Robolectric.buildActivity(MkaListActivity::class.java).setup().get()
        val hidViewModel = ViewModelProvider(activity)[HidViewModel::class.java]
        settle { !hidViewModel.observeOnHidKeysList().value.isNullOrEmpty() }
        return hidViewModel
    }

    @Test
    fun invitationCodeSetsUpTheEndpointAndAReaderAtTapDistanceOpens() {
        setUpFromTheList()
        assertEquals(1, server.lockVendors.hidInvitationCodes[SignedInServer.USER_ID]?.size)
        settle { SignedInServer.USER_ID in server.lockVendors.hidCardsSaved }

        val adapter = BluetoothAdapter.getDefaultAdapter()
        val reader = ScanResult(adapter.getRemoteDevice("AA:BB:CC:DD:EE:20"),
            ScanRecord.parseFromBytes(byteArrayOf(10, 0x09) + "HID Lobby".toByteArray()), -45, SystemClock.elapsedRealtimeNanos())
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach { it.onScanResult(1, reader) }

        settle { server.mobileAccess.accessLogs[SignedInServer.USER_ID]?.isNotEmpty() == true }
        val log = server.mobileAccess.accessLogs[SignedInServer.USER_ID]!!.single()
        assertEquals(2, log.get("platformType").asInt)
        assertEquals(14, log.get("accessType").asInt)
        assertEquals("AA:BB:CC:DD:EE:20", log.getAsJsonObject("readerInfo").get("readerId").asString)
    }

    @Test
    fun resetOnAPerpetualLicenceSetsUpANewEndpoint() {
        val hidViewModel = setUpFromTheList()

        HidHelper.getInstance(app).resetHidSetup()

        settle { server.lockVendors.hidInvitationCodes[SignedInServer.USER_ID]?.size == 2 }
        settle { hidViewModel.observeOnHidState().value == "HID_END_POINT_SETUP_SUCCESS" }
    }
}
