/*
 * Covers the mobile-access list against the AppServer stub, whose property has the Dallanex and
 * Schlage flags and two users with the mobile-access feature. openFromMenu starts from a new
 * install with Bluetooth off and consent cleared, so the consent dialog comes first.
 * answerLatestDialog taps a button on the newest AlertDialog and then drains the looper, so the
 * next dialog becomes the latest one. The tests check the stored consent flags, the location
 * request, the intents started, the reset list and the fragments added; the second user lands on
 * StaffMkaListActivity.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.start.StandInApp
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.LOCATION_PERMISSION_REQUEST_CODE
import com.garlero.riseliving.start.PlainLogin
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageDoorFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/* The mobile-access list from the hosts' menus after a plain login: consent, location and Bluetooth dialogs, a row per
   integration of the property the back end holds, the screen's actions and the rows' own screens */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApp::class, shadows = [ShadowFirebaseInstanceId::class])
@LazyApplication(LazyApplication.LazyLoad.ON)
class MkaListActivityTest {

    private val app: App get() = ApplicationProvider.getApplicationContext()
    private lateinit var server: AppServer

    @Before
    fun property() {
        server = AppServer().start()
        server.auth.addProperty("p1", "Harbor View", false, null)
        server.auth.property("p1").addProperty("is_dallanex_property", true)
        server.auth.property("p1").addProperty("is_schlage_property", true)
        server.auth.addUser("u1", "alex@harbor.example", "secret1", "Alex", "Morgan", 4, "p1")
        server.auth.addUser("u2", "sam@harbor.example", "secret2", "Sam", "Lee", 3, "p1")
        // Both users get the same feature, so the list opens for each and only the user decides
        // which activity shows it.
        server.auth.addFeature("u1", "12", "mob_access_key")
        server.auth.addFeature("u2", "12", "mob_access_key")
    }

    @After
    fun stopServer() = server.stop()

    private fun openFromMenu(email: String = "alex@harbor.example", password: String = "secret1"): BaseActivity {
        // A new install with Bluetooth off comes before the login, so each use starts from the
        // same phone state.
        StandInApp.newInstall(server)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        PlainLogin.logIn(server, email, password)
        // not asked yet, as the login of another user leaves it (IntegrationHelper.checkPreviousUserIntegration)
        App.dataManager.setUserWantsUseMobileAcess(false)
        App.dataManager.setDoNotUserWantsUseMobileAcess(false)
        // Switched off again after the login, this time also on the adapter the process-wide
        // helper keeps.
        bluetooth(false)
        // Both consent answers are false here, so the list opens and shows the consent dialog
        // first.
        return PlainLogin.openMobileAccess() as BaseActivity
    }

    private fun bluetooth(on: Boolean) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on)
        // the helper is process-wide: it keeps the Bluetooth adapter of the phone of the class's first test
        (IntegrationHelper::class.java.getDeclaredField("bluetoothAdapter").apply { isAccessible = true }
            .get(IntegrationHelper.getInstance(app)) as BluetoothAdapter?)?.let { shadowOf(it).setEnabled(on) }
    }

    /**
     * Returns the row views in layout order; the list has to be laid out first or childCount stays
     * 0.
     */
    private fun rows(activity: BaseActivity): List<android.view.View> {
        val rows = activity.findViewById<RecyclerView>(R.id.rvMobileAccess)
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        return (0 until rows.childCount).map { rows.getChildAt(it) }
    }

    private fun answerLatestDialog(button: Int): AlertDialog {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(button).performClick()
        // Draining the looper lets the click's handler run and show whatever comes next before the
        // caller looks for it.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun consentLocationAndBluetoothLeadToTheRowsOfTheProperty() {
        val activity = openFromMenu() as MkaListActivity
        // The rows follow the property's flags, Dallanex before Schlage.
        assertEquals(listOf("Dallanex", "Schlage"), rows(activity).map { it.findViewById<TextView>(R.id.tvMkaName).text.toString() })
        // the state's text, not its code (REGISTER_REQUIRED)
        assertEquals(app.getString(R.string.mka_not_set), rows(activity)[0].findViewById<TextView>(R.id.tvMkaState).text.toString())

        // The first positive answer is the consent; the second answers the location dialog and
        // leads to the permission request.
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE)
        assertTrue(App.dataManager.isUserWantsUseMobileAccess)
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(LOCATION_PERMISSION_REQUEST_CODE, request.requestCode)

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Robolectric does not answer the request, so the result is handed to the activity with
        // every permission granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // the Bluetooth dialog (the Dallanex SDK may ask for the location again over it)
        val bluetoothDialog = org.robolectric.shadows.ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .last { shadowOf(it).message == app.getString(R.string.enable_bluetooth_for_mobile_access_use) }
        bluetoothDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The Bluetooth dialog's positive button starts the system Bluetooth settings, and the
        // list stays open behind it.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun refusingMobileCredentialsClosesTheList() {
        val activity = openFromMenu()

        // Refusing consent stores it as refused, not just as unanswered, and closes the list.
        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE)

        assertFalse(App.dataManager.isUserWantsUseMobileAccess)
        assertTrue(App.dataManager.isUserDoNotWantsUseMobileAccess)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFreshInstallAsksForConsent() {
        PlainLogin.logIn(server, "alex@harbor.example", "secret1")
        // neither answer stored yet
        App.dataManager.setUserWantsUseMobileAcess(null)
        App.dataManager.setDoNotUserWantsUseMobileAcess(null)

        PlainLogin.openMobileAccess()

        assertEquals(app.getString(R.string.are_you_sure_you_want_use_mobile_credentials),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun theResetListsTheIntegrationsAndTheSchlageRowOpensTheLocks() {
        val activity = openFromMenu()
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE)

        activity.findViewById<android.view.View>(R.id.btnMkaReset).performClick()
        val reset = ShadowAlertDialog.getLatestAlertDialog()
        // The reset offers one item per integration, in the same order as the rows; the dialog is
        // dismissed without a choice.
        assertEquals(listOf("Dallanex", "Schlage"), (0 until reset.listView.adapter.count).map { reset.listView.adapter.getItem(it) })
        reset.dismiss()

        // The second row is Schlage, and tapping it adds the lock fragment on top of the list.
        rows(activity)[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.fragments.any { it is SchlageDoorFragment })
    }

    @Test
    fun staffWithBluetoothOnAgreeAndOpenTheAppAgainRightAway() {
        PlainLogin.logIn(server, "sam@harbor.example", "secret2")
        // Permissions, GPS and Bluetooth are all on before the list opens, so no dialog other than
        // the consent comes up.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        bluetooth(true)

        assertTrue(PlainLogin.openMobileAccessAgreed() is StaffMkaListActivity)
    }

    @Test
    fun staffReachTheirSchlageLocks() {
        val activity = openFromMenu("sam@harbor.example", "secret2")
        assertTrue(activity is StaffMkaListActivity)
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE)
        // For staff the list holds the Schlage row alone, although the property also has Dallanex.
        assertEquals(listOf("Schlage"), rows(activity).map { it.findViewById<TextView>(R.id.tvMkaName).text.toString() })

        // the reset offers Schlage alone: the dialog asks to confirm
        activity.findViewById<android.view.View>(R.id.btnMkaReset).performClick()
        // With one integration the reset asks for confirmation and does not offer a list to pick
        // from.
        assertEquals(app.getString(R.string.mobile_access_reset_confirm_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        ShadowAlertDialog.getLatestAlertDialog().dismiss()

        rows(activity)[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.fragments.any { it is SchlageDoorFragment })
    }
}
