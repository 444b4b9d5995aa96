package com.garlero.riseliving.ui.resident.automation.dallanex

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dallanex.kastlesdk.KSPDFJobService
import com.dallanex.kastlesdk.KSTestKeyStore
import com.dallanex.kastlesdk.KSTestSupport
import com.dallanex.kastlesdk.ble.KSBLEEngineTest
import com.dallanex.kastlesdk.ble.KSBLEService
import com.dallanex.kastlesdk.storage.database.KSReadersDatabaseService
import com.dallanex.kastlesdk.storage.preference.KSAppPreference
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.start.Phone
import com.garlero.riseliving.start.PlainLogin
import com.garlero.riseliving.start.StandInApp
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.AppServer
import stubs.server.KastleServer
import java.nio.ByteBuffer
import java.util.HexFormat
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/* Dallanex from the mobile-access list after a plain login: the reset registers the user without PIN on the Kastle
   back end and BLE starts; a reader in range is opened from the Dallanex row and the opening reaches the access log */
// the helper is process-wide, made with the application of its first test: the log export runs first
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApp::class, shadows = [ShadowFirebaseInstanceId::class])
@LazyApplication(LazyApplication.LazyLoad.ON)
class DallanexHelperTest {

    private val app: App get() = ApplicationProvider.getApplicationContext()
    private lateinit var kastle: KastleServer
    private lateinit var kastleUser: KastleServer.User
    private lateinit var appServer: AppServer
    private var bleService: ServiceController<KSBLEService>? = null

    @Before
    fun servers() {
        KSTestKeyStore.install()
        // A fresh log file for each test, so the export works on this run's log.
        KSTestSupport.resetLogFile()
        kastle = KastleServer.start(0)
        System.setProperty("kastlesdk.host", kastle.url())
        kastleUser = kastle.addUser(EMAIL, GUID, "Ana", "Lopez")
        kastle.addBuilding(7, "B-7", 40.7, -74.0, 200)
        kastle.addReader(kastleUser, 42, 7, true, 2)
        kastle.addReader(kastleUser, 43, 7, true, 0)

        // the property has Dallanex, its resident a Dallanex id and mobile access
        appServer = AppServer().start()
        appServer.auth.addProperty("rise-tower", "Rise Tower", false, null)
        appServer.auth.property("rise-tower").addProperty("is_dallanex_property", true)
        appServer.auth.addUser("41", EMAIL, "secret1", "Ana", "Lopez", 4, "rise-tower")
        appServer.auth.userByEmail(EMAIL)!!.addProperty("dallanex_user_guid", GUID)
        appServer.auth.addFeature("41", "12", "mob_access_key")
        StandInApp.newInstall(appServer)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        KSTestSupport.grantLocationAndRadio(app)
    }

    @After
    fun stopServers() {
        // Only the reset test builds the service, so this stays null in the export test.
        bleService?.destroy()
        kastle.stop()
        appServer.stop()
        System.clearProperty("kastlesdk.host")
        KSTestKeyStore.uninstall()
    }

    /**
     * Runs up to 1000 rounds of about 10 ms, idling the main looper each round. Throws naming what
     * never happened.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        for (i in 0 until 1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError(what)
    }

    /* Logs in through Welcome, opens "Mobile access" and agrees to use mobile credentials */
    private fun openMobileAccess(): MkaListActivity {
        PlainLogin.logIn(appServer, EMAIL, "secret1")
        val activity = PlainLogin.openMobileAccess() as MkaListActivity
        // Clicks only when the latest dialog is the consent question. When it is absent or a
        // different dialog, nothing is clicked.
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { shadowOf(it).message == app.getString(R.string.are_you_sure_you_want_use_mobile_credentials) }
            ?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        // Runs what the click posted before the activity is handed back.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun resetRegistersWithoutPinAndATappedReaderInRangeOpensIntoTheAccessLog() {
        val activity = openMobileAccess()
        val helper = DallanexHelper.getInstance(app)

        activity.findViewById<View>(R.id.btnMkaReset).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitFor("the user is registered and BLE started") { helper.isScanning() }
        assertTrue(kastleUser.registered)
        assertEquals(true, App.dataManager.isUserRegisteredOnDallanex)
        assertEquals(kastleUser.cardId.toString(), KSAppPreference.getVirtualCard())
        val rows = activity.findViewById<RecyclerView>(R.id.rvMobileAccess)
        // measure(0, 0) is an UNSPECIFIED spec. The layout makes the rows exist as children, so
        // getChildAt(0) finds one.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        assertEquals(app.getString(R.string.common_on), rows.getChildAt(0).findViewById<TextView>(R.id.tvMkaState).text.toString())

        // the reset opened the list again: it fetches the readers the back end holds for the user
        val list = Phone.open(Phone.started(activity)) as MkaListActivity
        waitFor("the readers are fetched") { KSAppPreference.getReadersRefreshTime() > 0 }
        // the phone's part: Android starts the SDK's BLE service, whose job loads the readers
        val started = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == KSBLEService::class.java.name }
        // Robolectric does not run a started service by itself, so it is built from that intent,
        // created and given startId 1.
        bleService = Robolectric.buildService(KSBLEService::class.java, started).create().startCommand(0, 1)
        KSTestSupport.runWork(KSReadersDatabaseService::class.java, Intent("SETUP_BLE_MODEL"))

        // two Kastle readers in range, advertising at presence level (not near enough to open by themselves)
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        val readers = listOf(42, 43).associateWith { adapter.getRemoteDevice("AA:BB:CC:DD:EE:$it") }
        var round = 0
        fun advertise() {
            waitFor("the SDK scans") { scanner.scanCallbacks.isNotEmpty() }
            // the SDK takes the reader it heard best each moment: now one, now the other
            for (callback in scanner.scanCallbacks.toList()) for (id in if (round++ % 2 == 0) listOf(42, 43) else listOf(43, 42)) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResult(readers.getValue(id),
                    ScanRecord.parseFromBytes(KSBLEEngineTest.advertisement(KSAppPreference.getServiceUUID(), id, 0, 0)), -85, System.nanoTime()))
            }
        }
        // Advertises again on each poll until the helper reports both readers.
        waitFor("the SDK reports both readers") { advertise(); helper.readersInRange.size == 2 }

        // the Dallanex row lists them; a tap on one opens it over Bluetooth
        val listRows = list.findViewById<RecyclerView>(R.id.rvMobileAccess)
        listRows.measure(0, 0); listRows.layout(0, 0, 1080, 1920)
        listRows.getChildAt(0).performClick()
        val doors = ShadowAlertDialog.getLatestAlertDialog()
        val names = (0 until doors.listView.adapter.count).map { doors.listView.adapter.getItem(it) }
        assertEquals(setOf("Door 42", "Door 43"), names.toSet())
        // Both readers are heard again right before the tap.
        advertise()
        shadowOf(doors.listView).performItemClick(names.indexOf("Door 42"))
        waitFor("the SDK connects to reader 42") { shadowOf(readers.getValue(42)).bluetoothGatts.isNotEmpty() }
        // Only the tapped reader gets a GATT connection.
        assertTrue(shadowOf(readers.getValue(43)).bluetoothGatts.isEmpty())

        // the reader takes the credential: the user's card, encrypted with the key the back end holds for reader 42
        val gatt = shadowOf(readers.getValue(42)).bluetoothGatts[0]
        val credentials = BluetoothGattService(UUID.fromString("ee1c7c8d-53fe-423d-a711-02cc30e089b1"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        credentials.addCharacteristic(BluetoothGattCharacteristic(UUID.fromString("cc032550-559e-4556-9799-67010c15f562"),
            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE))
        // The reader side: the credential service with one writable characteristic, found once the
        // connection comes up.
        shadowOf(gatt).addDiscoverableService(credentials)
        shadowOf(readers.getValue(42)).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        waitFor("the credential is written") { shadowOf(gatt).latestWrittenBytes != null }
        // Decrypted with AES/ECB/PKCS5Padding, using reader 42's key from the back end, which is
        // given as hex.
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(HexFormat.of().parseHex(kastleUser.readers.first { it.id == 42 }.bleKey), "AES"))
        val credential = ByteBuffer.wrap(cipher.doFinal(shadowOf(gatt).latestWrittenBytes))
        // Layout: byte 0 is 1, bytes 1-4 are the reader id as a big-endian int (42), 12 bytes are
        // skipped, and bytes 17 onward are the card id as text.
        assertEquals(1, credential.get().toInt())
        assertEquals(42, credential.int)
        credential.position(credential.position() + 12)
        assertEquals(kastleUser.cardId.toString(), String(ByteArray(credential.remaining()).also { credential.get(it) }))

        // the door opened: the opening reaches the access log of the back end
        waitFor("the access log is saved") { appServer.mobileAccess.accessLogs["41"]?.size == 1 }
        val log = appServer.mobileAccess.accessLogs["41"]!![0]
        assertEquals(4, log.get("platformType").asInt)
        assertEquals(true, log.get("status").asBoolean)
        assertEquals("42", log.getAsJsonObject("readerInfo").get("readerId").asString)
        assertEquals("Door 42", log.getAsJsonObject("readerInfo").get("readerName").asString)
    }

    /**
     * Named so NAME_ASCENDING runs it first: "logsAre..." sorts before "resetRegisters..." because
     * l comes before r.
     */
    @Test
    fun logsAreExportedAsAPdfToAnEMailToSupport() {
        openMobileAccess().findViewById<View>(R.id.btnMkaExportLogs).performClick()
        System.gc() // the SDK holds the export callback weakly
        KSTestSupport.runWork(KSPDFJobService::class.java, Intent("export_pdf"))

        // the helper is process-wide: it starts the composer from the application it was made with
        val phone = shadowOf(DallanexHelper.getInstance(app).context.applicationContext as android.app.Application)
        // the screens started before it are passed over
        var chooser: Intent? = null
        waitFor("the mail composer opens") {
            // Drains the started activities each round until the chooser; finding the chooser ends
            // the wait.
            chooser = generateSequence { phone.nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER }
            chooser != null
        }
        @Suppress("DEPRECATION")
        val mail = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals(listOf("support@mail.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        @Suppress("DEPRECATION")
        assertEquals("${app.packageName}.fileprovider", mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
    }

    companion object {
        const val EMAIL = "ana.lopez@example.com"
        const val GUID = "3f2b8c1e-5d4a-4e6f-9a7b-1c2d3e4f5a6b"
    }
}
