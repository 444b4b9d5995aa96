package com.garlero.riseliving.ui.resident.automation.iotas

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.iotas.model.IotasRoom
import com.garlero.riseliving.ui.resident.automation.iotas.repository.SmartHomeRepository
import com.garlero.riseliving.ui.resident.automation.iotas.viewmodel.IotasSmartHomeSharedViewModel
import com.garlero.riseliving.ui.resident.automation.iotas.viewmodel.IotasSmartHomeViewModel
import com.garlero.riseliving.ui.resident.community.SignedInServer
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.AppServer
import stubs.server.IotasCloud

/* IOTAS smart home: the OAuth link, the rooms' devices, lock, dimmer and thermostat through the IOTAS cloud */
@RunWith(RobolectricTestRunner::class)
class IotasSmartHomeTest {

    private val app: App = ApplicationProvider.getApplicationContext()
    private lateinit var server: AppServer
    private lateinit var cloud: IotasCloud
    private lateinit var viewModel: IotasSmartHomeViewModel

    @Before
    fun servers() {
        cloud = IotasCloud()
        System.setProperty(IotasCloud.URL_PROPERTY, cloud.url())
        cloud.addClient("rise-living", "rise-secret")
        cloud.addRoom(EMAIL, 10, "Living room")
        cloud.addRoom(EMAIL, 11, "Hall")
        cloud.addDevice(11, 100, "Front door", "LOCK")
        cloud.addFeature(100, 1000, "Lock", 1f, null, false, 0f, 1f)
        cloud.addDevice(10, 101, "Ceiling light", "DIMMER")
        cloud.addFeature(101, 1010, "Level", 0.6f, null, true, 0f, 1f)
        cloud.addDevice(10, 102, "Thermostat", "THERMOSTAT")
        cloud.addFeature(102, 1020, "ThermostatMode", 1f, "Off:Heat:Cool:Auto", false, 0f, 0f)
        cloud.addFeature(102, 1021, "HeatSetPoint", 68f, null, false, 50f, 90f)
        cloud.addDevice(10, 103, "Window blinds", "BLINDS")
        cloud.addFeature(103, 1030, "Position", 0f, null, false, 0f, 1f)
        server = SignedInServer.start()
        server.smartHome.iotasClientId = "rise-living"
        server.smartHome.iotasClientSecret = "rise-secret"
        App.dataManager.setResident(true)
        IntegrationHelper.getInstance(app).initDataHelper(App.dbHelper, App.dataManager)
        viewModel = IotasSmartHomeViewModel(app, SmartHomeRepository(app, App.serverResidentAPI!!, App.dataManager))
    }

    @After
    fun stop() {
        server.stop()
        cloud.stop()
        System.clearProperty(IotasCloud.URL_PROPERTY)
    }

    private fun <T> valueOf(liveData: LiveData<T>, condition: (T?) -> Boolean = { it != null }): T? {
        liveData.observeForever { }
        SignedInServer.waitFor { condition(liveData.value) }
        return liveData.value
    }

    @Test
    fun linkThenRoomsThenLockThermostatBlindsAndDimmer() {
        viewModel.getIotasConfig()
        valueOf(viewModel.iotasConfigLiveData) { it is Result.Success }
        IntegrationHelper.getInstance(app).startIotasOAuth(app)
        // the resident approves the link in the browser, which redirects to the app with a code
        val redirect = Uri.parse(cloud.approve(shadowOf(app).nextStartedActivity.dataString, EMAIL))
        val host = Robolectric.buildActivity(ResidentHostActivity::class.java,
            Intent(app, ResidentHostActivity::class.java).putExtra("IOTAS_TOKEN", redirect.getQueryParameter("code"))).setup().get()
        SignedInServer.waitFor { App.dataManager.isUserAuthorizedOnIotas == true }

        viewModel.getSmartHomeList(valueOf(IotasHelper.getInstance(app).iotasCore.roomRepository.getRoomsWithDevices())!!)
        val rows = (valueOf(viewModel.smartHomeListLiveData) { it is Result.Success } as Result.Success<ArrayList<IotasRoom>>).data
        assertEquals(listOf("Ceiling light: 60%", "Thermostat: 68°", "Window blinds: Open", "Front door: Locked"), rows.map {
            "${it.iotasSmartDevice?.deviceName}: ${it.iotasSmartDevice?.getDeviceCurrentStatus(app)}"
        })

        assertEquals(true, valueOf(viewModel.updateDeviceStatus(rows[3])))
        assertEquals(0f, cloud.featureValue(1000))
        assertEquals(true, valueOf(viewModel.updateThermostatMode(2, rows[1])))
        assertEquals(2f, cloud.featureValue(1020))
        // a mode the thermostat does not have is refused
        assertEquals(false, valueOf(viewModel.updateThermostatMode(4, rows[1])))
        assertEquals(2f, cloud.featureValue(1020))

        val selected = ViewModelProvider(host)[IotasSmartHomeSharedViewModel::class.java].smartHomeDeviceLiveData
        val bar = host.findViewById<LinearLayout>(R.id.bottomMenu)
        val menu = { title: Int -> (0 until bar.childCount).map { bar.getChildAt(it) as TextView }
            .first { it.text == app.getString(title) }.performClick(); shadowOf(Looper.getMainLooper()).idle() }
        selected.value = rows[2]
        menu(R.string.smart_home_blinds)
        host.findViewById<View>(R.id.shcTurnOn).performClick()
        SignedInServer.waitFor { cloud.featureValue(1030) == 1f }

        selected.value = rows[0]
        menu(R.string.smart_home_dimmer)
        val cta = host.findViewById<TextView>(R.id.tvStatusCta)
        assertEquals(app.getString(R.string.common_turn_off), cta.text.toString())
        cta.performClick()
        SignedInServer.waitFor { cloud.featureValue(1010) == 0f }
        // on again: the light goes back to its last level
        cta.performClick()
        SignedInServer.waitFor { cloud.featureValue(1010) == 0.6f }
    }

    @Test
    fun aPropertyWithoutIotasGivesNoClient() {
        server.smartHome.iotasClientId = null

        viewModel.getIotasConfig()

        valueOf(viewModel.iotasConfigLiveData) { it is Result.Failure }
        assertNull(App.dataManager.iotasClientId)
    }

    companion object {
        private const val EMAIL = "ana.lopez@example.com"
    }
}
