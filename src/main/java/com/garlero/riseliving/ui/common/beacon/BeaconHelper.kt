/*
 * Decides when the background beacon service should run and prompts the user for location
 * permission for beacons. Beacons count as enabled only for residents whose isBeaconEnable flag is
 * true. checkBeaconService also needs the background-permission flag, Bluetooth and GPS turned on,
 * and either background or foreground location permission, depending on the closed state set
 * through updateAppCloseStatus. Whether the service is running is not asked of the system: it is a
 * flag set through enableBeaconServiceRunning, which the start and stop paths rely on.
 */
package com.garlero.riseliving.ui.common.beacon

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import com.garlero.riseliving.R
import com.garlero.riseliving.dismissDialog
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.SingletonHolder
import org.jetbrains.anko.alert

class BeaconHelper internal constructor(val context: Context) {

    /**
     * Changed only through enableBeaconServiceRunning. checkBeaconService and stopBeaconService
     * trust this flag instead of querying the system.
     */
    private var isRiseBeaconServiceRunning = false
    internal var locationService: LocationManager? = null
    private var bluetoothAdapter: BluetoothAdapter? = null
    /**
     * When true, checkBeaconService requires background location permission; when false, it
     * requires foreground permission.
     */
    private var isAppClosed = false
    /**
     * Kept so that a new prompt dismisses the previous one instead of stacking dialogs.
     */
    private var locationAlertDialog: AlertDialog? = null

    init {
        this.locationService = this.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // getDefaultAdapter returns null on devices without Bluetooth. The safe call in
        // checkBeaconService then fails, and the service is stopped rather than started.
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    }


    fun updateAppCloseStatus(isAppClosed: Boolean) {
        this.isAppClosed = isAppClosed
    }

    fun checkBeaconLocationPermission(baseActivity: BaseActivity, isAskLocationPermission: Boolean = false) {
        // Nothing happens when beacons are off for this user or when location permission is
        // already granted.
        if (isBeaconEnabled(baseActivity.dataManager) && !baseActivity.isLocationPermissionGranted){
            // Unless asked explicitly, show the location permission popup only once; on integration properties
            // with the mobile key feature only after the user has chosen whether to use mobile access.
            if (isAskLocationPermission || !baseActivity.dataManager.isBeaconLocationPermissionShown && (!baseActivity.dbHelper.isIntegrationEnabledProperty || baseActivity.dbHelper.getFeatureBySlugFromDB("mob_access_key") == null || baseActivity.dataManager.isUserWantsUseMobileAccess == true || baseActivity.dataManager.isUserDoNotWantsUseMobileAccess == true)) {
                // From API 29 (Android 10) on, a different message text is used.
                val locationPermissionMessage: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    context.resources.getString(R.string.beacon_location_permission_above_android_10)
                } else {
                    context.resources.getString(R.string.beacon_location_permission)
                }

                // Skipped for a finishing activity, since showing a dialog on it would fail.
                if (!baseActivity.isFinishing) {
                    locationAlertDialog?.let {
                        dismissDialog(it)
                    }
                    locationAlertDialog = baseActivity.alert(locationPermissionMessage, context.resources.getString(R.string.beacon_location_alert_title)) {
                        positiveButton(context.resources.getString(R.string.common_allow), BeaconHelperCheckBeaconLocationPermissionClosure1x1(this@BeaconHelper, baseActivity))
                        negativeButton(context.resources.getString(R.string.common_cancel), BeaconHelperCheckBeaconLocationPermissionClosure1x2(this@BeaconHelper, baseActivity))
                    }.show()
                }
            }
        }
    }



    /**
     * Starts the beacon service when beacons are enabled for a resident, background permission was granted,
     * bluetooth and GPS are on and the location permission fitting the app state is granted.
     * Otherwise stops the service.
     */
    fun checkBeaconService(dataManager: DataManager?) {

        // Example: a resident with beacons on, the app closed, Bluetooth and GPS on, but only
        // foreground location granted. The condition is false, so stopBeaconService runs.
        if (isBeaconEnabled(dataManager) && dataManager?.isBeaconBackGroundPermissionGranted == true &&
                bluetoothAdapter?.isEnabled == true &&
                locationService?.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) == true &&
                (isAppClosed && BaseUtil.isBackgroundLocationPermissionGranted(context) ||
                !isAppClosed && BaseUtil.isForegroundLocationPermissionGranted(context)))
        {
            // The flag guard avoids starting the service a second time while it is marked as
            // running.
            if (!isBeaconServiceRunning()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android 8 on, starting a service from the background needs
                    // startForegroundService.
                    context.startForegroundService(Intent(context, RiseBeaconService::class.java))
                } else {
                    context.startService(Intent(context, RiseBeaconService::class.java))
                }
            }
        }else{
            stopBeaconService()
        }
    }

    fun stopBeaconService(){
        if (isBeaconServiceRunning()) {
            val intent = Intent(context, RiseBeaconService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8 and later, stopping is requested by delivering this action to the
                // service, which then handles its own shutdown.
                intent.action = "stopForgroundAction"
                context.startForegroundService(intent)
            }else{
                context.stopService(intent)
            }
        }
    }

    fun enableBeaconServiceRunning(isEnable: Boolean = true){
        isRiseBeaconServiceRunning =  isEnable
    }

    private fun isBeaconServiceRunning(): Boolean {
        return isRiseBeaconServiceRunning
    }

    /**
     * Marks the prompt as shown so that checkBeaconLocationPermission does not prompt again on its
     * own. This applies only to beacon-enabled users.
     */
    fun updateBeaconLocationPermissionAsked(dataManager: DataManager?) {
        if (isBeaconEnabled(dataManager)) {
            dataManager?.isBeaconLocationPermissionShown = true
        }

    }

    /**
     * A null DataManager, a non-resident, or a null or false isBeaconEnable all yield false.
     */
    private fun isBeaconEnabled(dataManager: DataManager?): Boolean = dataManager != null &&
            dataManager.isResident && dataManager.isBeaconEnable != null &&
            dataManager.isBeaconEnable == true

    companion object : SingletonHolder<BeaconHelper, Context>(BeaconHelperCompanionClosure)
}
