package com.garlero.riseliving.ui.resident.automation.ui.view

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.LOCATION_PERMISSION_REQUEST_CODE
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/* The mobile-access list from the resident's menu: consent, location and Bluetooth dialogs, then a row per integration */
@RunWith(RobolectricTestRunner::class)
class MkaListActivityTest {

    private val app: App = ApplicationProvider.getApplicationContext()

    @Before
    fun property() {
        App.dataManager.setActive(true)
        App.dataManager.setResident(true)
        // not asked yet, as the login of another user leaves it (IntegrationHelper.checkPreviousUserIntegration)
        App.dataManager.setUserWantsUseMobileAcess(false)
        App.dataManager.setDoNotUserWantsUseMobileAcess(false)
        App.dbHelper.saveObjectToDB(PropertyData().apply { id = "rise-tower"; dallanexProperty = true; schlageProperty = true })
        App.dbHelper.saveObjectToDB(ServiceCategoryData().apply { id = "12"; slug = "mob_access_key" })
        IntegrationHelper.getInstance(app).initApp(app)
        IntegrationHelper.getInstance(app).initDataHelper(App.dbHelper, App.dataManager)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
    }

    private fun openFromMenu(): MkaListActivity {
        val host = Robolectric.buildActivity(ResidentHostActivity::class.java).setup().get()
        val bar = host.findViewById<LinearLayout>(R.id.bottomMenu)
        (0 until bar.childCount).map { bar.getChildAt(it) as TextView }
            .first { it.text == app.getString(R.string.mobile_access) }.performClick()
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(MkaListActivity::class.java, intent).setup().get()
    }

    private fun answerLatestDialog(button: Int): AlertDialog {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun consentLocationAndBluetoothLeadToTheRowsOfTheProperty() {
        val activity = openFromMenu()
        val rows = activity.findViewById<RecyclerView>(R.id.rvMobileAccess)
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        assertEquals(listOf("Dallanex", "Schlage"), (0 until rows.childCount).map {
            rows.getChildAt(it).findViewById<TextView>(R.id.tvMkaName).text.toString()
        })

        answerLatestDialog(DialogInterface.BUTTON_POSITIVE)
        assertTrue(App.dataManager.isUserWantsUseMobileAccess)
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(LOCATION_PERMISSION_REQUEST_CODE, request.requestCode)

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        val bluetoothDialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.enable_bluetooth_for_mobile_access_use), shadowOf(bluetoothDialog).message)
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun refusingMobileCredentialsClosesTheList() {
        val activity = openFromMenu()

        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE)

        assertFalse(App.dataManager.isUserWantsUseMobileAccess)
        assertTrue(App.dataManager.isUserDoNotWantsUseMobileAccess)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFreshInstallAsksForConsent() {
        // neither answer stored yet
        App.dataManager.setUserWantsUseMobileAcess(null)
        App.dataManager.setDoNotUserWantsUseMobileAcess(null)

        openFromMenu()

        assertEquals(app.getString(R.string.are_you_sure_you_want_use_mobile_credentials),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }
}
