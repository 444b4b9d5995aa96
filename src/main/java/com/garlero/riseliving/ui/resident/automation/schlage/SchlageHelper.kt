/*
 * One shared instance links the Schlage screen with the BLE SDK. Setting the view model starts a
 * search for Platinum locks; each lock found is stored by serial number and appended to the nearby
 * list, which is posted to the view model as a new copy. An unlock pairs the nearby lock with the
 * stored online SchlageDevice of the same id, sets a listener built from the lock, request, helper
 * and device, and then connects. initDataHelper and updateActivityLink must run first, or the
 * property check fails and errors are not shown.
 */
package com.garlero.riseliving.ui.resident.automation.schlage

import android.content.Context
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.common.repository.AccessLogRepositoryImpl
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import com.telmetia.accesssdk.actions.AlDeviceSearchUtility
import com.telmetia.accesssdk.actions.AlPlatinumDevice
import com.telmetia.accesssdk.enums.AlDeviceType
import com.telmetia.accesssdk.enums.AlPayloadType
import com.telmetia.accesssdk.interfaces.IAlAccessDevice
import com.telmetia.accesssdk.listeners.IAlDeviceSearchListener
import com.telmetia.accesssdk.models.AlAccessRequest
import com.telmetia.accesssdk.models.AlPayload
import timber.log.Timber

/* Schlage (Allegion) locks: the nearby locks found over BLE while the Schlage screen watches, their BLE unlock with the
   payload of the user's online lock of the same id, and the access log of unlocks */
class SchlageHelper private constructor(val context: Context) {

    companion object : SingletonHolder<SchlageHelper, Context>(::SchlageHelper)

    private var appInstance: App? = null
    private var activityInstance: BaseActivity? = null
    private var dbHelper: DBHelper? = null
    private var dataManager: DataManager? = null
    private var schlageViewModel: SchlageViewModel? = null
    /**
     * Locks found by the current search; the list is emptied when a search starts and by
     * stopSchlageProcess.
     */
    private val schlageDoorList: ArrayList<SchlageDevice> = arrayListOf()
    private val accessLogRepository: AccessLogRepositoryImpl = AccessLogRepositoryImpl()
    /**
     * SDK devices keyed by serial number, the same value stored as SchlageDevice.id, so a tapped
     * row maps back to its device.
     */
    private val platinumDevices = HashMap<String, AlPlatinumDevice>()
    private val deviceSearchUtility = AlDeviceSearchUtility()

    fun initApp(app: App) {
        appInstance = app
    }

    fun initDataHelper(dbHelper: DBHelper, dataManager: DataManager) {
        this.dbHelper = dbHelper
        this.dataManager = dataManager
    }

    fun updateActivityLink(activity: BaseActivity) {
        activityInstance = activity
    }

    fun updateSchlageViewModel(schlageViewModel: SchlageViewModel?) {
        this.schlageViewModel = schlageViewModel
        // A null view model means no screen is watching, so the search stops; a property without
        // Schlage stops it too.
        if (schlageViewModel != null && dbHelper?.isSchlageProperty == true) searchNearbyLocks() else stopSearch()
    }

    private fun searchNearbyLocks() {
        setSchlageDoorList(ArrayList())
        deviceSearchUtility.setDeviceSearchListener(object : IAlDeviceSearchListener {
            override fun onAccessDeviceFound(device: IAlAccessDevice?) {
                val platinumDevice = device as? AlPlatinumDevice ?: return
                val serialNumber = platinumDevice.currentDevice.serialNumber
                // A lock reported again replaces the earlier device stored under its serial
                // number.
                platinumDevices[serialNumber] = platinumDevice
                setSchlageDoorList(ArrayList(schlageDoorList + SchlageDevice().apply {
                    id = serialNumber
                    name = platinumDevice.currentDevice.name
                    isLock = true
                }))
            }

            override fun onScanStateChange(scanning: Boolean?) {
                Timber.d("SchlageHelper - scanning: $scanning")
            }

            override fun onError(throwable: Throwable?) {
                displayError(throwable?.localizedMessage)
            }
        })
        deviceSearchUtility.searchForDevices(arrayOf(AlDeviceType.BLE_Platinum), 30)
    }

    private fun stopSearch() {
        deviceSearchUtility.cancelSearch(arrayOf(AlDeviceType.BLE_Platinum))
        // With the map cleared, unlocks fail with the no-access message until locks are found
        // again.
        platinumDevices.clear()
    }

    /* Unlocks a nearby lock over BLE: connects, then sends the payload the server gave for the lock */
    fun gainAccessWithConnection(device: SchlageDevice) {
        val platinumDevice = platinumDevices[device.id]
        // The nearby device carries no payload; the copy stored from the server under the same id
        // holds it.
        val onlineDevice = device.id?.let { dbHelper?.getObjectById(it, SchlageDevice()) } as? SchlageDevice
        val payload = onlineDevice?.blePayload
        // A lock missing from the current search, or one with no stored payload, ends here: the
        // error is shown and the unlock is reported as finished.
        if (platinumDevice == null || payload.isNullOrEmpty()) {
            displayError(context.getString(com.garlero.riseliving.R.string.schlage_no_access))
            updateDeviceUnlockState(device, false)
            return
        }
        // The payload string is sent as its UTF-8 bytes.
        val accessRequest = AlAccessRequest().setPayload(AlPayload(AlPayloadType.BLE_Platinum, payload.toByteArray()))
        platinumDevice.setAccessDeviceListener(SchlageHelperGainAccessWithConnectionListenerClosure1x1(platinumDevice, accessRequest, this, device))
        // The listener is set before connecting so that it receives the connection events.
        platinumDevice.connect()
    }

    fun setSchlageDoorList(doorList: ArrayList<SchlageDevice>) {
        schlageDoorList.clear()
        schlageDoorList.addAll(doorList)
        // postValue can be called from the search callback on any thread; posting a copy keeps
        // observers off the helper's own list.
        schlageViewModel?.observeOnSchlageDoorListNearby()?.postValue(ArrayList(schlageDoorList))
    }

    fun checkSchlageIntegration() {
        // Only stops, which happens when the property has no Schlage or no DBHelper is set; a
        // search starts only through updateSchlageViewModel.
        if (dbHelper?.isSchlageProperty != true) stopSchlageProcess()
    }

    fun resetSchlageSetup() {
        stopSchlageProcess()
        checkSchlageIntegration()
    }

    fun stopSchlageProcess() {
        stopSearch()
        setSchlageDoorList(ArrayList())
    }

    fun updateDeviceUnlockState(device: SchlageDevice, isUnlockInProgress: Boolean) {
        Timber.d("SchlageHelper - updateDeviceUnlockState, device: ${device.id}, isUnlockInProgress: $isUnlockInProgress")
        // Reposts the current list so the screen can redraw its rows; the flag is only logged.
        schlageViewModel?.observeOnSchlageDoorListNearby()?.postValue(ArrayList(schlageDoorList))
    }

    fun saveAccessLog(status: Boolean, device: SchlageDevice) {
        val accessLogRequest = AccessLogRequest().apply {
            platformType = 5
            this.status = status
            accessType = 14
            readerInfo = AccessLogRequest.ReaderInfo().apply {
                // The lock id fills both reader fields; a null id becomes the text null.
                readerId = device.id.toString()
                readerName = device.id.toString()
            }
        }
        accessLogRepository.saveAccessLog(accessLogRequest)
    }

    fun displayError(message: String?) {
        // Posted to the UI thread so that callers on any thread can use it; nothing shows when no
        // activity is linked.
        activityInstance?.runOnUiThread { activityInstance?.showSnackBarMessage(message) }
    }
}
