/*
 * Checks an NFC opening with HID Origo. The server, the phone's location and Bluetooth settings,
 * and NFC hardware are prepared inside the single test. After login, the test waits for HID keys.
 * It then finds the app's HostApduService through the package manager, reads the first aid-filter
 * AID from that service's meta-data XML, and builds the service with Robolectric. Next it sends an
 * ISO 7816-4 SELECT-by-AID command and expects a response with data ending in status 90 00. After
 * deactivation it waits for one access log of platform type 2 and access type 9 with a true
 * status.
 */
package com.garlero.riseliving.ui.resident.automation.hid

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.nfc.NfcAdapter
import android.nfc.cardemulation.HostApduService
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.garlero.riseliving.App
import com.garlero.riseliving.start.PlainLogin
import com.garlero.riseliving.start.StandInApp
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId
import com.garlero.riseliving.ui.resident.automation.hid.viewModel.HidViewModel
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowNfcAdapter
import org.xmlpull.v1.XmlPullParser
import stubs.server.AppServer
import java.time.Duration

/* HID Origo from the mobile-access list after a plain login: a reader opens the door over NFC, selecting the app's card
   emulation service */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApp::class, shadows = [ShadowFirebaseInstanceId::class])
@LazyApplication(LazyApplication.LazyLoad.ON)
class HidNfcOpeningTest {

    private val app: App get() = ApplicationProvider.getApplicationContext()
    /**
     * Started when the test instance is built; JUnit builds one instance per test method, and
     * stopServer stops it afterwards.
     */
    private val server: AppServer = AppServer().start()

    @After
    fun stopServer() = server.stop()

    /**
     * Advances the main looper 200 ms per round and sleeps 10 ms, for up to 10 s of wall time,
     * then asserts the condition once more.
     */
    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    @Test
    fun aReaderSelectingTheAppOverNfcGetsTheKeyAndTheOpeningIsLogged() {
        server.auth.addProperty("rise-tower", "Rise Tower", false, null)
        server.auth.property("rise-tower").addProperty("hid_license_type", "perpetual")
        server.auth.addUser(USER_ID, "ana.lopez@example.com", "secret1", "Ana", "Lopez", 4, "rise-tower")
        server.auth.addFeature(USER_ID, "12", "mob_access_key")
        server.lockVendors.hidUsers.add(USER_ID)
        StandInApp.newInstall(server)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // NFC is declared in three places: the system feature, the hardware flag, and the enabled
        // state of the default adapter fetched once hardware exists.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
        PlainLogin.logIn(server, "ana.lopez@example.com", "secret1")
        val activity = PlainLogin.openMobileAccessAgreed() as MkaListActivity
        val hidViewModel = ViewModelProvider(activity)[HidViewModel::class.java]
        settle { !hidViewModel.observeOnHidKeysList().value.isNullOrEmpty() }

        // the phone's NFC stack: the app's card emulation service and the AID it registers, from the manifest
        val info = app.packageManager.queryIntentServices(Intent(HostApduService.SERVICE_INTERFACE).setPackage(app.packageName),
            PackageManager.GET_META_DATA).single().serviceInfo
        val xml = info.loadXmlMetaData(app.packageManager, HostApduService.SERVICE_META_DATA)
        // Advances the meta-data parser to the first aid-filter start tag; only that first AID is
        // used.
        while (!(xml.eventType == XmlPullParser.START_TAG && xml.name == "aid-filter")) xml.next()
        // The AID is a hex string read two characters per byte, so "A0" gives 160, which toByte()
        // wraps to -96.
        val aid = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "name").chunked(2).map { it.toInt(16).toByte() }
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(info.name) as Class<HostApduService>).create().get()

        // SELECT APDU: CLA 00, INS A4, P1 04 (select by name), P2 00, Lc equal to the AID length,
        // the AID itself, and Le 00.
        val answer = service.processCommandApdu(byteArrayOf(0, 0xA4.toByte(), 4, 0, aid.size.toByte()) + aid + 0, null)
        // The last two bytes are the status word; 90 00 means the command succeeded.
        assertEquals(listOf(0x90.toByte(), 0.toByte()), answer.takeLast(2))
        assertTrue("the key's credential", answer.size > 2)
        // Ends the NFC session as a lost link before the opening's access log is awaited.
        service.onDeactivated(HostApduService.DEACTIVATION_LINK_LOSS)

        settle { server.mobileAccess.accessLogs[USER_ID]?.isNotEmpty() == true }
        val log = server.mobileAccess.accessLogs[USER_ID]!!.single()
        assertEquals(2, log.get("platformType").asInt)
        // Access type 9 marks this NFC opening; the BLE opening in HidHelperTest is logged with
        // 14, under the same platform type 2.
        assertEquals(9, log.get("accessType").asInt)
        assertTrue(log.get("status").asBoolean)
    }

    companion object {
        const val USER_ID = "resident-1"
    }
}
