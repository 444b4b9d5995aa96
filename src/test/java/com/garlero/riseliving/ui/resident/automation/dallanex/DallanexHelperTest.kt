package com.garlero.riseliving.ui.resident.automation.dallanex

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dallanex.kastlesdk.KSPDFJobService
import com.dallanex.kastlesdk.KSTestKeyStore
import com.dallanex.kastlesdk.KSTestSupport
import com.dallanex.kastlesdk.ble.KSBLEService
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel
import com.dallanex.kastlesdk.storage.preference.KSAppPreference
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.di.module.NetworkModule
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.AppServer
import stubs.server.KastleServer

/* Dallanex from the mobile-access list: the reset registers the user without PIN on the Kastle back end, BLE starts, door openings are logged */
@RunWith(RobolectricTestRunner::class)
class DallanexHelperTest {

    private val app: App = ApplicationProvider.getApplicationContext()
    private lateinit var kastle: KastleServer
    private lateinit var kastleUser: KastleServer.User
    private lateinit var appServer: AppServer

    @Before
    fun servers() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        KSTestKeyStore.install()
        kastle = KastleServer.start(0)
        System.setProperty("kastlesdk.host", kastle.url())
        kastleUser = kastle.addUser(EMAIL, GUID, "Ana", "Lopez")
        kastle.addBuilding(7, "B-7", 40.7, -74.0, 200)
        kastle.addReader(kastleUser, 42, 7, true, 2)
        kastle.addReader(kastleUser, 43, 7, true, 0)

        appServer = AppServer().start()
        val session = appServer.signIn("41", 60 * 60 * 1000L)
        App.dataManager.setBaseUrl(appServer.baseUrl())
        App.dataManager.setActive(true)
        App.dataManager.setResident(true)
        App.dataManager.setUserEmail(EMAIL)
        App.dataManager.setUserWantsUseMobileAcess(true)
        app.getSharedPreferences("loginData", Context.MODE_PRIVATE).edit().putString("dallanexUserGUID", GUID).apply()
        NetworkModule.updateAuthToken(session.token)
        TokenHelper.encryptData(session.token, true)
        App.dataManager.setAuthBearerTokenExpirationTime(session.expiresAt)
        val network = NetworkModule()
        App.serverResidentAPI = network.provideServerResidentAPI(
            network.provideRetrofit(network.provideOkHttpClient(App.dataManager), App.dataManager))

        App.dbHelper.saveObjectToDB(PropertyData().apply { id = "rise-tower"; dallanexProperty = true })
        App.dbHelper.saveObjectToDB(ServiceCategoryData().apply { id = "12"; slug = "mob_access_key" })
        IntegrationHelper.getInstance(app).initApp(app)
        IntegrationHelper.getInstance(app).initDataHelper(App.dbHelper, App.dataManager)
        KSTestSupport.grantLocationAndRadio(app)
    }

    @After
    fun stopServers() {
        kastle.stop()
        appServer.stop()
        System.clearProperty("kastlesdk.host")
        KSTestKeyStore.uninstall()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        for (i in 0 until 1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError(what)
    }

    @Test
    fun resetRegistersWithoutPinStartsBleAndLogsTheOpenedDoor() {
        val activity = Robolectric.buildActivity(MkaListActivity::class.java).setup().get()
        val helper = DallanexHelper.getInstance(app)

        activity.findViewById<android.view.View>(R.id.btnMkaReset).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitFor("the user is registered and BLE started") { helper.isScanning() }
        assertTrue(kastleUser.registered)
        assertEquals(true, App.dataManager.isUserRegisteredOnDallanex)
        assertEquals(kastleUser.cardId.toString(), KSAppPreference.getVirtualCard())
        assertEquals(KSBLEService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        val rows = activity.findViewById<RecyclerView>(R.id.rvMobileAccess)
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        assertEquals(app.getString(R.string.common_on), rows.getChildAt(0).findViewById<TextView>(R.id.tvMkaState).text.toString())

        // the SDK reports the two readers in range; the row lists them and a tap opens one through the reader interactor
        helper.onReaderProcessUpdate(KSBLEReaderModel().apply { readerId = 42; description = "Lobby door" })
        helper.onReaderProcessUpdate(KSBLEReaderModel().apply { readerId = 43; description = "Garage door" })
        rows.getChildAt(0).performClick()
        val readers = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(listOf("Lobby door", "Garage door"), (0 until readers.listView.adapter.count).map { readers.listView.adapter.getItem(it) })
        shadowOf(readers.listView).performItemClick(0)

        // the SDK reports reader 42 opened to the callback the helper registered
        helper.onReaderUnlocked(KSBLEReaderModel().apply { readerId = 42; description = "Lobby door"; setIsDoorOpened(true) })
        waitFor("the access log is saved") { appServer.mobileAccess.accessLogs["41"]?.size == 1 }
        val log = appServer.mobileAccess.accessLogs["41"]!![0]
        assertEquals(4, log.get("platformType").asInt)
        assertEquals("42", log.getAsJsonObject("readerInfo").get("readerId").asString)
        assertEquals("Lobby door", log.getAsJsonObject("readerInfo").get("readerName").asString)
    }

    @Test
    fun logsAreExportedAsAPdfToAnEMailToSupport() {
        IntegrationHelper.getInstance(app).exportDallanexLogs()
        System.gc() // the SDK holds the export callback weakly
        KSTestSupport.runWork(KSPDFJobService::class.java, Intent("export_pdf"))

        // the helper is process-wide: it starts the composer from the application it was made with
        val phone = shadowOf(DallanexHelper.getInstance(app).context.applicationContext as android.app.Application)
        // the screens started before it are passed over
        var chooser: Intent? = null
        waitFor("the mail composer opens") {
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
