/*
 * Wraps a single BluIDSDK instance and drives its lifecycle for the app. It registers a broadcast
 * receiver for screen and user changes, starts and stops the BLECentral service, creates the SDK
 * with an environment chosen from the stored base URL, scans for doors, runs gesture
 * authentication, and stops or resets the setup. Progress is kept as a plain string in
 * bluBoxState, and updateState pushes it to the view model's LiveData. Call initDataHelper before
 * initializeBluboxSDK, because the environment check reads dataManager. Scan results reach the UI
 * only after updateBluboxViewModel has supplied a view model.
 */
package com.garlero.riseliving.ui.resident.automation.blubox

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.tordafen.BluIDSDK.BluIDSDK
import com.tordafen.BluIDSDK.models.AllowAccessType
import com.tordafen.BluIDSDK.models.BluIDSDKErrorType
import com.tordafen.BluIDSDK.models.BluIDSDK_Environment
import com.tordafen.BluIDSDK.models.Device_Information
import com.tordafen.BluIDSDK.models.ScanFilter
import com.tordafen.BluIDSDK.utils.BLECentral
import com.tordafen.BluIDSDK.utils.DeviceStateObserver
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation
import com.garlero.riseliving.ui.resident.automation.blubox.viewmodel.BluboxViewModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.SingletonHolder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * The constructor is internal, so code outside the module can't construct the helper directly and
 * goes through the companion.
 */
class BluboxHelper internal constructor(val context: Context) {
    companion object :
        SingletonHolder<BluboxHelper, Context>(BluboxHelperCompanionClosure)

    /**
     * Stays null until initializeBluboxSDK gets a non-null activity, and every SDK call below uses
     * a safe call, so those calls do nothing before then.
     */
    private var bluIdSDK: BluIDSDK? = null
    private var bluboxViewModel: BluboxViewModel? = null
    private var dbHelper: DBHelper? = null
    private var dataManager: DataManager? = null
    var isMobileCredentialGenerated = false
    var isBluboxScanning = false
    /**
     * Set to true when resetBluboxSetup is asked to reset while a refresh login is still required,
     * so the reset is deferred; it is cleared when the reset actually runs.
     */
    var isResetCredentialNeeded = false

    /**
     * Starts true and is set back to true by stopBluboxProcess; resetBluboxSetup only performs a
     * reset when this is false, and nothing in this class sets it to false.
     */
    var isRefreshLoginRequired = true
    fun initDataHelper(dbHelper: DBHelper?, dataManager: DataManager?) {
        this.dbHelper = dbHelper
        this.dataManager = dataManager
        val bluBoxUser = dbHelper?.getUserData()?.bluBoxUser
        // Keeps the current value when the user data, its bluBoxUser or the flag itself is null.
        isMobileCredentialGenerated = bluBoxUser?.isMobileCredentialGenerated ?: isMobileCredentialGenerated
    }

    fun updateBluboxViewModel(bluboxViewModel: BluboxViewModel?) {
        this.bluboxViewModel = bluboxViewModel
    }

    /** Getter functions
     */
    fun getBluIdSDK(): BluIDSDK? {
        return bluIdSDK
    }

    /**
     * The values written in this class are IDEAL, INITIALIZE_SUCCESS,
     * GENERATE_CREDENTIALS_PROGRESS, GENERATE_CREDENTIALS_SUCCESS and RESET_CREDENTIAL.
     */
    private var bluBoxState = "IDEAL"
    /**
     * The same list instance is filled by the scan callback on a background dispatcher, replaced
     * by setBluboxDoorList, returned by getBluboxDoorsList and posted to LiveData, so every holder
     * sees later changes.
     */
    private val bluBoxDoorsList: ArrayList<BluBoxDeviceInformation> = arrayListOf()

    /**
     * This one receiver is passed to the SDK constructor, registered in
     * registerDeviceStateObserver and unregistered in stopBluboxProcess.
     */
    private val deviceStateObserver: DeviceStateObserver = DeviceStateObserver()

    fun registerDeviceStateObserver() {
        try {
            Timber.d("BluboxHelper - registerDeviceStateObserver - bluIdSDK: $bluIdSDK, isRefreshLoginRequired: $isRefreshLoginRequired")
            val intentFilter = IntentFilter(Intent.ACTION_SCREEN_ON)
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
            intentFilter.addAction(Intent.ACTION_USER_PRESENT)
            intentFilter.addAction(Intent.ACTION_USER_BACKGROUND)
            intentFilter.addAction(Intent.ACTION_USER_FOREGROUND)
            intentFilter.addAction(Intent.ACTION_USER_UNLOCKED)
            intentFilter.addAction(Intent.ACTION_USER_INITIALIZE)
            context.registerReceiver(deviceStateObserver, intentFilter)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /** This function is used to start the blubox background service.
     */
    fun startBluSDKService() {
        Timber.d("BluboxHelper - startBluSDKService - bluIdSDK: $bluIdSDK, isRefreshLoginRequired: $isRefreshLoginRequired")
        val startIntent = Intent(context, BLECentral::class.java)
        context.startService(startIntent)
    }

    private fun stopBluBoxService() {
        Timber.d("BluboxHelper - stopBluBoxService - bluIdSDK: $bluIdSDK, isRefreshLoginRequired: $isRefreshLoginRequired")
        val stopIntent = Intent(context, BLECentral::class.java)
        context.stopService(stopIntent)
    }

    /**
     *  Get Blubox current state, 'IDEAL' as default.
     */
    fun getBluboxCurrentState(): String {
        return bluBoxState
    }

    /**
     * Update current state for Blubox process and same has been pushed using
     * LiveData {[com.garlero.riseliving.ui.resident.automation.blubox.viewmodel.BluboxViewModel]}
     * @param newState Blubox process state.
     */
    fun updateState(newState: String) {
        bluBoxState = newState
        // postValue lets this run from background threads, such as the scan coroutine; if several
        // values are posted quickly, observers may only get the latest one.
        bluboxViewModel?.observeOnBluboxState()?.postValue(newState)
    }

    fun initializeBluboxSDK(activity: BaseActivity?) {
        activity?.let {
            Timber.d("BluboxHelper - initializeBluboxSDK - bluIdSDK: $bluIdSDK, isRefreshLoginRequired: $isRefreshLoginRequired")
            var bluBoxEnvironment: BluIDSDK_Environment? = null
            // PRODUCTION is chosen only on an exact URL match; any other URL, or a null
            // dataManager, falls through to QA.
            if (dataManager?.getBaseUrl() == BaseUtil.getProdUrl()) {
                bluBoxEnvironment = BluIDSDK_Environment.PRODUCTION
            }
            bluBoxEnvironment = bluBoxEnvironment ?: BluIDSDK_Environment.QA
            // Each call builds a new SDK instance and replaces the previous one. The state field
            // is set directly here rather than through updateState, so nothing is posted to the
            // view model.
            bluIdSDK = BluIDSDK(bluBoxEnvironment, it, deviceStateObserver)
            bluBoxState = "INITIALIZE_SUCCESS"
        }
    }

    fun updateUserPreference() {
        // Returns early when the SDK hasn't been created or it has no preferences.
        val user_preference = bluIdSDK?.getUserPreferences() ?: return
        user_preference.allowAccess = AllowAccessType.always
        user_preference.enableWave = true
        user_preference.enableTwist = true
        user_preference.enableTap = true
        bluIdSDK?.saveUserPreferences(user_preference)
    }

    /** Blubox process related function
     */

    /**
     * Stop and update blubox states to initial.
     */
    fun stopBluboxProcess() {
        // The local copy lets the null check smart-cast, so the rest of the block works on one
        // fixed instance.
        val bluIdSDK = bluIdSDK
        if (bluIdSDK != null) {
            bluIdSDK.stopDeviceDiscovery()
            // This coroutine runs on Dispatchers.Default alongside the remaining steps, which
            // don't wait for it.
            CoroutineScope(Dispatchers.Default).launch(block = BluboxHelperStopBluboxProcessClosure1x1(bluIdSDK))
            // Gesture authentication is only stopped if the SDK reports that it is running.
            if (bluIdSDK.m_isAuthenticatorStarted) {
                bluIdSDK.stopGestureBasedAuthentication()
            }
            updateState("IDEAL")
            stopBluBoxService()
            isRefreshLoginRequired = true
            dataManager?.setBluBoxCardNumber(bluIdSDK.context.resources.getString(R.string.mka_not_set))
            dataManager?.setBluBoxIssuedBy(bluIdSDK.context.resources.getString(R.string.mka_not_set))
            this.isBluboxScanning = false
            try {
                // Unregistering a receiver that isn't registered throws, for example on a second
                // stop, and the catch swallows that. The SDK's context is used here, not the
                // helper's own context.
                bluIdSDK.context.unregisterReceiver(deviceStateObserver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getBluboxDoorsList(): ArrayList<BluBoxDeviceInformation> {
        return bluBoxDoorsList
    }

    fun checkBluboxIntegration() {
        // The comparison with false means a null dbHelper, or a null result, leaves the process
        // running.
        if (dbHelper?.isBluboxProperty() == false) {
            stopBluboxProcess()
        }
    }

    /**
     *  Verify and update Blubox user credentials availability.
     */
    fun verifyAvailableBluboxCredentials() {
        // If any link in the chain is null, the state falls back to GENERATE_CREDENTIALS_PROGRESS,
        // the same as a stored false.
        dbHelper?.getUserData()?.bluBoxUser?.isMobileCredentialGenerated?.let { isGenerated ->
            isMobileCredentialGenerated = isGenerated
            if (!isMobileCredentialGenerated)
                updateState("GENERATE_CREDENTIALS_PROGRESS")
            else
                updateState("GENERATE_CREDENTIALS_SUCCESS")
        } ?: updateState("GENERATE_CREDENTIALS_PROGRESS")
    }

    /**
     * Scan Blubox device from the Blubox SDK.
     */
    fun scanDevices() {
        Timber.d("BluboxHelper - scanDevices - bluIdSDK: $bluIdSDK, isRefreshLoginRequired: $isRefreshLoginRequired")
        CoroutineScope(Dispatchers.Default).launch {
            val scanErr = bluIdSDK?.startDeviceDiscovery(
                scanFilter
            ) { DoorList ->
                Timber.d("BluboxHelper - scanDevices - DoorList: $DoorList")
                // The callback can fire many times during discovery. With no view model the result
                // is dropped, and an unchanged set of doors is not posted again.
                if (bluboxViewModel != null && isBluBoxDoorListUpdateNeeded(DoorList)) {
                    bluBoxDoorsList.clear()
                    DoorList.forEach { doorItem ->
                        val bluBoxDoorDeviceInfo = BluBoxDeviceInformation()
                        bluBoxDoorDeviceInfo.deviceId = doorItem.id
                        bluBoxDoorDeviceInfo.name = doorItem.name
                        bluBoxDoorsList.add(bluBoxDoorDeviceInfo)
                    }
                    bluboxViewModel?.mutableDeviceDiscoveryData?.postValue(bluBoxDoorsList)
                }
            }
            Timber.d("BluboxHelper - scanDevices - scanErr: $scanErr")
        }
    }

    /**
     * Returns true when the scanned doors differ in count or ids from the current door list.
     */
    private fun isBluBoxDoorListUpdateNeeded(newDoorList: ArrayList<Device_Information>): Boolean {
        // Example: current [A,B] and new [B,C] have equal sizes, but A is missing from the new
        // ids, so this returns true; current [A,B] and new [B,A] returns false.
        if (bluBoxDoorsList.size != newDoorList.size) {
            return true
        } else {
            val newDoorIdList: List<String?> =
                newDoorList.map { door -> door.id } // Creates immutable list
            // Only current ids are looked up in the new list, so current [A,A] against new [A,B]
            // returns false.
            bluBoxDoorsList.forEach { doorItem ->
                if (!newDoorIdList.contains(doorItem.deviceId)) {
                    return true
                }
            }
        }
        return false
    }

    fun stopDeviceDiscovery() {
        bluIdSDK?.stopDeviceDiscovery()
    }

    fun startGestureBaseAuthentication() {
        Timber.d("BluboxHelper - startGestureBaseAuthentication - isAuthenticatorStarted: ${bluIdSDK?.m_isAuthenticatorStarted}, bluIdSDK: $bluIdSDK, isRefreshLoginRequired: $isRefreshLoginRequired")
        bluIdSDK?.startGestureBasedAuthentication()
        Timber.d("BluboxHelper - startGestureBaseAuthentication - After startGestureBasedAuthentication() method call, isAuthenticatorStarted: ${bluIdSDK?.m_isAuthenticatorStarted}, bluIdSDK: $bluIdSDK, isRefreshLoginRequired: $isRefreshLoginRequired")
    }

    fun setBluboxDoorList(doorList: ArrayList<BluBoxDeviceInformation>) {
        bluBoxDoorsList.clear()
        bluBoxDoorsList.addAll(doorList)
    }

    fun resetBluboxSetup() {
        // Requires a BluBox user on a BluBox property. While a refresh login is required, the
        // reset is only flagged through isResetCredentialNeeded.
        if (dbHelper?.isBluBoxUserAndProperty() == true) {
            if (!isRefreshLoginRequired) {
                isResetCredentialNeeded = false
                bluIdSDK?.let { bluIdSDK ->
                    bluIdSDK.stopDeviceDiscovery()
                    CoroutineScope(Dispatchers.Default).launch(block = BluboxHelperResetBluboxSetupClosure1x1(bluIdSDK))
                    if (bluIdSDK.m_isAuthenticatorStarted) {
                        bluIdSDK.stopGestureBasedAuthentication()
                    }
                    dataManager?.setBluBoxCardNumber(bluIdSDK.context.resources.getString(R.string.mka_not_set))
                    dataManager?.setBluBoxIssuedBy(bluIdSDK.context.resources.getString(R.string.mka_not_set))
                    updateState("RESET_CREDENTIAL")
                    // Clears the shared door list, so the next scan result differs in size and is
                    // posted again.
                    setBluboxDoorList(arrayListOf())
                    this.isBluboxScanning = false
                }
                // Runs even when the SDK was never created.
                dataManager?.setBluboxCredentialReceived(false)
            } else {
                isResetCredentialNeeded = true
            }
        }
    }

    /**
     * Built on first access and then reused; it groups the SDK error types that this class treats
     * as login failures.
     */
    val loginFailedErrorList: ArrayList<BluIDSDKErrorType> by lazy {
        arrayListOf(
            BluIDSDKErrorType.LOGIN_EXPIRED,
            BluIDSDKErrorType.SERVER_UNAUTHORIZED,
            BluIDSDKErrorType.NOT_FOUND,
            BluIDSDKErrorType.ACCESS_DENIED
        )
    }

    /**
     * Created lazily on first use, which is when scanDevices calls startDeviceDiscovery.
     */
    private val scanFilter: ScanFilter by lazy(BluboxHelperScanFilterClosure2)
}
