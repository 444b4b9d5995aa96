/*
 * Wraps the Origo mobile-keys SDK for the app. It initializes the SDK singleton on demand, fetches
 * an invitation code through HidRepository, sets up an endpoint from that code, keeps the endpoint
 * updated, and starts or stops the BLE/NFC scanning that opens readers. Progress is tracked in the
 * string hidState (IDEAL → INVITATION_CODE_SETUP_PROGRESS → INVITATION_CODE_SETUP →
 * END_POINT_SETUP_PROGRESS → END_POINT_SETUP → END_POINT_UPDATE_PROGRESS → END_POINT_UPDATED) and
 * reported to HidViewModel as status strings, or as a progress snackbar when no view model is
 * attached. Callers must call initDataHelper first, because most methods check DBHelper and
 * DataManager flags and silently do nothing while those are null. SDK callbacks drive key listing,
 * card-code saving, vibration and access logging, and reset is serialized on a main-thread
 * handler.
 */
package com.garlero.riseliving.ui.resident.automation.hid

import android.annotation.SuppressLint
import android.content.Context
import android.nfc.NfcManager
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity
import com.assaabloy.mobilekeys.api.ble.ScanMode
import com.google.android.material.snackbar.Snackbar
import com.hid.origo.OrigoKeysApiFacade
import com.hid.origo.OrigoKeysApiFactory
import com.hid.origo.api.OrigoApiConfiguration
import com.hid.origo.api.OrigoMobileKey
import com.hid.origo.api.OrigoMobileKeys
import com.hid.origo.api.OrigoMobileKeysApi
import com.hid.origo.api.OrigoMobileKeysApiErrorCode
import com.hid.origo.api.OrigoMobileKeysCallback
import com.hid.origo.api.OrigoMobileKeysException
import com.hid.origo.api.OrigoMobileKeysProgressCallback
import com.hid.origo.api.OrigoProgressEvent
import com.hid.origo.api.OrigoReaderConnectionController
import com.hid.origo.api.OrigoReaderConnectionInfoType
import com.hid.origo.api.ble.OrigoBluetoothMode
import com.hid.origo.api.ble.OrigoOpeningResult
import com.hid.origo.api.ble.OrigoOpeningStatus
import com.hid.origo.api.ble.OrigoOpeningType
import com.hid.origo.api.ble.OrigoReader
import com.hid.origo.api.ble.OrigoReaderConnectionCallback
import com.hid.origo.api.ble.OrigoReaderConnectionListener
import com.hid.origo.api.ble.OrigoScanConfiguration
import com.hid.origo.api.ble.OrigoTapOpeningTrigger
import com.hid.origo.api.hce.OrigoHceConnectionCallback
import com.hid.origo.api.hce.OrigoHceConnectionListener
import com.hid.origo.api.hce.OrigoNfcConfiguration
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.models.resident.hid.HidInvitationCodeResponse
import com.garlero.riseliving.models.resident.hid.SaveHidCardCodeToAccessControlResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.common.LockTrigger
import com.garlero.riseliving.ui.resident.automation.common.UnlockNotification
import com.garlero.riseliving.ui.resident.automation.common.repository.AccessLogRepositoryImpl
import com.garlero.riseliving.ui.resident.automation.hid.repository.HidRepository
import com.garlero.riseliving.ui.resident.automation.hid.viewModel.HidViewModel
import com.garlero.riseliving.ui.resident.automation.interfaces.UnregisterCallBack
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import com.garlero.riseliving.utils.ViewUtil
import timber.log.Timber

/**
 * Implements OrigoKeysApiFactory so initializeOrigoSdk can store this object as
 * mobileKeysApiFactory. It implements OrigoMobileKeysProgressCallback so it can be passed to
 * endpointUpdate and applicationStartup, whose outcomes then arrive in the
 * handleMobileKeysTransaction methods below.
 */
class HidHelper internal constructor(val context: Context) : OrigoKeysApiFactory, OrigoMobileKeysProgressCallback {
    private var dataManager: DataManager? = null
    private var appInstance: App? = null
    private var origoMobileKeysFactory: OrigoMobileKeysApi?=null
    private var activityInstance:BaseActivity?=null
    /**
     * These two values are passed as the lock service codes to OrigoScanConfiguration.Builder in
     * initializeOrigoSdk.
     */
    private val LOCK_SERVICE_CODE_1 : Int = 1
    private val LOCK_SERVICE_CODE_2 : Int = 2
    private val APPLICATION_ID_HID = "YOUR_HID_APPLICATION_ID"
    private val AAMK_HID_APP_ID_DESCRIPTION = "Northwind Labs HID implementation"
    private var mobileKeysApiFactory: OrigoKeysApiFactory?=null
    private var mobileKeysApiFacade: OrigoKeysApiFacade? = null
    private var mobileKeys: OrigoMobileKeys?=null
    private var snackBar: Snackbar? = null
    private var dbHelper:DBHelper?=null
    /**
     * Set to true only after startForegroundScanning is called, and back to false only in
     * stopScanning when its guard passes.
     */
    var isHidScanning:Boolean=false
    private var lockTrigger: LockTrigger? = null
    /**
     * Timestamp of the last reader or HCE event, used by playSoundVibrate; 0 means no event has
     * happened yet.
     */
    private var startMillis: Long = 0
    private var nfcManager: NfcManager? = null
    private var scanConfiguration : OrigoScanConfiguration? = null
    private var lockListener: LockTrigger.LockOpenListener? = null
    private var hceConnectionCallback: OrigoHceConnectionCallback? = null
    /**
     * Guards against overlapping work: getHidInvitationCode skips while this is
     * INVITATION_CODE_SETUP_PROGRESS, updateEndpoint skips while it is END_POINT_UPDATE_PROGRESS,
     * and resetHidSetup picks its delay from it.
     */
    var hidState : String = "IDEAL"
    /**
     * Replaced by the repository's LiveData on each fetch, so removeInvitationCodeObserver always
     * detaches from the latest instance.
     */
    private var mutableInvitationCodeData = MutableLiveData<HidInvitationCodeResponse>()
    private var mutableHidSaveCardData = MutableLiveData<SaveHidCardCodeToAccessControlResponse>()
    private val accessLogRepository: AccessLogRepositoryImpl = AccessLogRepositoryImpl()
    private var readerConnectionCallback: OrigoReaderConnectionCallback? = null
    private val hidRepository = HidRepository()
    private var hidViewModel:HidViewModel?=null

    /**
     * Runs initializeOrigoSdk first, so the SDK is brought up on demand. Returns null when the SDK
     * instance exists but is not initialized, when the instance is null (the ?. chain yields
     * null), or when any call throws.
     */
    override fun getMobileKeys(): OrigoMobileKeys? {
        return try {
            initializeOrigoSdk()

            // This guard only returns early when an instance is known and uninitialized; a null
            // instance falls through and the safe call below produces null.
            if(origoMobileKeysFactory!=null && !origoMobileKeysFactory?.isInitialized()!!) return null

            origoMobileKeysFactory?.mobileKeys
        } catch (e: Exception){
            e.printStackTrace()
            null
        }
    }

    override fun getReaderConnectionController(): OrigoReaderConnectionController? {
        return try {
            initializeOrigoSdk()

            if(origoMobileKeysFactory!=null && !origoMobileKeysFactory?.isInitialized()!!) return null

            origoMobileKeysFactory?.origiReaderConnectionController
        } catch (e: Exception){
            e.printStackTrace()
            null
        }
    }

    /**
     * Goes through getReaderConnectionController, which runs initializeOrigoSdk a second time;
     * that second run only fetches the singleton because the SDK is already initialized by then.
     */
    override fun getOrigoScanConfiguration(): OrigoScanConfiguration? {
        return try {
            initializeOrigoSdk()

            if(origoMobileKeysFactory!=null && !origoMobileKeysFactory?.isInitialized()!!) return null

            getReaderConnectionController()?.scanConfiguration
        } catch (e: Exception){
            e.printStackTrace()
            null
        }
    }

    /**
     * Receives the result of endpointUpdate(this) and applicationStartup(this). It only acts once
     * the stored endpoint-setup flag is true: it lists keys, posts them to the view model and
     * restarts scanning. The snackbar is dismissed even when listing throws.
     */
    override fun handleMobileKeysTransactionCompleted() {
        Timber.d("HidHelper: handleMobileKeysTransactionCompleted isHidEndPointSetup ${dataManager?.isHidEndPointSetup()}")

        if(dataManager?.isHidEndPointSetup() == true) {
            try {
                hidState = "END_POINT_UPDATED"
                val keys: List<OrigoMobileKey>? = loadKeys()
                hidViewModel?.observeOnHidKeysList()?.postValue(keys)
                startScanning()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            snackBar?.dismiss()
        }
    }

    override fun handleMobileKeysTransactionProgress(origoProgressEvent: OrigoProgressEvent?) {
        Timber.d("HidHelper: handleMobileKeysTransactionProgress origoProgressEvent ${origoProgressEvent?.progressType()}")
    }

    /**
     * Outcome of endpointUpdate or applicationStartup failing. An invalid invitation code or a
     * missing endpoint clears the stored HID data and returns to IDEAL, so getHidInvitationCode
     * will fetch a new code. Any other error leaves END_POINT_SETUP, which lets a later
     * updateEndpoint call pass its progress check and retry.
     */
    override fun handleMobileKeysTransactionFailed(origoMobileKeysException: OrigoMobileKeysException?){
        val code = origoMobileKeysException?.errorCode
        Timber.d("HidHelper: handleMobileKeysTransactionFailed, Code: $code, origoMobileKeysException ${origoMobileKeysException?.message}")
        snackBar?.dismiss()

        when (code) {
            OrigoMobileKeysApiErrorCode.INVALID_INVITATION_CODE, OrigoMobileKeysApiErrorCode.ENDPOINT_NOT_SETUP -> {
                dataManager?.resetHidData()
                hidState = "IDEAL"
                hidViewModel?.observeOnHidState()?.postValue("HID_END_POINT_SETUP_ERROR")
            }
            else -> {
                hidState = "END_POINT_SETUP"
                hidViewModel?.observeOnHidState()?.postValue("HID_END_POINT_UPDATE_ERROR")
            }
        }
        origoMobileKeysException?.printStackTrace()
    }

    /**
     * Facade used by the rest of the class. Its getters go through mobileKeysApiFactory, which
     * initializeOrigoSdk sets to this HidHelper, so each getter ends up in the outer override and
     * its lazy initialization.
     */
    private val origoKeysApiFacadeCallBack = object : OrigoKeysApiFacade{
        override fun getMobileKeys(): OrigoMobileKeys? {
            if(origoMobileKeysFactory!=null && !origoMobileKeysFactory?.isInitialized()!!) return null

            return mobileKeysApiFactory?.mobileKeys
        }

        override fun getReaderConnectionController(): OrigoReaderConnectionController? {
            if(origoMobileKeysFactory!=null && !origoMobileKeysFactory?.isInitialized()!!) return null

            return mobileKeysApiFactory?.readerConnectionController
        }

        override fun getOrigoScanConfiguration(): OrigoScanConfiguration? {
            if(origoMobileKeysFactory!=null && !origoMobileKeysFactory?.isInitialized()!!) return null

            return mobileKeysApiFactory?.origoScanConfiguration
        }

        // Only continues when the SDK is initialized and the cached mobileKeys reports a completed
        // endpoint setup.
        override fun onStartUpComplete() {
            Timber.d("HidHelper: onStartUpComplete ")
            if(origoMobileKeysFactory!=null && !origoMobileKeysFactory?.isInitialized()!!) return
            if(this@HidHelper.mobileKeys!=null && this@HidHelper.mobileKeys?.isEndpointSetupComplete!!){
                onEndpointSetUpComplete()
            }
        }

        override fun onEndpointSetUpComplete() {
            Timber.d("HidHelper: onEndpointSetUpComplete ")
        }

        override fun endpointNotPersonalized() {
        }

        // Reads the mobileKeys field cached in setupScanConfig, so this returns false until
        // setupScanConfig has run.
        override fun isEndpointSetUpComplete(): Boolean {
            if(origoMobileKeysFactory!=null && !origoMobileKeysFactory?.isInitialized()!!) return false

            return this@HidHelper.mobileKeys?.isEndpointSetupComplete ?: false
        }

    }

    /**
     * Passed to endpointSetup in setupInvitationCode. Its completion stores the setup flag,
     * schedules an update and saves the card code; its failure returns to IDEAL.
     */
    private val origoMobileKeysEndPointSetupCallback = object : OrigoMobileKeysCallback {
        override fun handleMobileKeysTransactionCompleted() {
            Timber.d("HidHelper: endpointSetup handleMobileKeysTransactionCompleted ")
            // If the user is no longer active when setup finishes, nothing is stored and the state
            // falls back to IDEAL.
            if(dataManager?.isActive() == true) {
                hidState = "END_POINT_SETUP"
                snackBar?.dismiss()

                // The flag must be stored before updateEndpoint and saveHidCardCode run, because
                // both require isHidEndPointSetup() to be true.
                dataManager?.setHidEndPointSetup(true)
                if(origoMobileKeysFactory!=null && !origoMobileKeysFactory?.isInitialized()!!) return
                mobileKeysApiFacade?.onEndpointSetUpComplete()
                if (mobileKeysApiFacade?.isEndpointSetUpComplete == true) {
                    // Waits 2000 ms before updating the endpoint. Handler() binds to the looper of
                    // the thread this callback runs on.
                    Handler().postDelayed({
                        updateEndpoint()
                    }, 2000)
                }
                // Runs right away, since the endpoint-setup flag was stored above and satisfies
                // its guard.
                saveHidCardCode()
                hidViewModel?.observeOnHidState()?.postValue("HID_END_POINT_SETUP_SUCCESS")
            }else hidState = "IDEAL"
        }

        override fun handleMobileKeysTransactionFailed(origoMobileKeysException: OrigoMobileKeysException?) {
            Timber.d("HidHelper: endpointSetup handleMobileKeysTransactionFailed Code: ${origoMobileKeysException?.errorCode}")
            Timber.d("HidHelper: endpointSetup handleMobileKeysTransactionFailed causeMessage: ${origoMobileKeysException?.message}")
            activityInstance?.showSnackBarMessage(origoMobileKeysException?.message)
            hidState = "IDEAL"
            hidViewModel?.observeOnHidState()?.postValue("HID_END_POINT_SETUP_ERROR")
            snackBar?.dismiss()
        }
    }

    /**
     * Handles the first emission of the invitation-code fetch. An empty or null code shows the
     * server error and returns to IDEAL. A code is stored and immediately used for endpoint setup.
     * The observer then removes itself in every case, so a later fetch starts from a single fresh
     * registration.
     */
    private val hidInvitationCodeDataObserver = Observer<HidInvitationCodeResponse> {
        snackBar?.dismiss()
        if(it?.getInvitationCode().isNullOrEmpty()){
            it?.getErr()?.let {err->
                activityInstance?.showSnackBarMessage(err)
            }
            hidState = "IDEAL"
            hidViewModel?.observeOnHidState()?.postValue("HID_INVITATION_CODE_SETUP_ERROR")
        }else{
            it?.getInvitationCode()?.let {invitationCode->
                hidState = "INVITATION_CODE_SETUP"
                dataManager?.setHIDInvitationCode(invitationCode)
                hidViewModel?.observeOnHidState()?.postValue("HID_INVITATION_CODE_SETUP_SUCCESS")
                setupInvitationCode(invitationCode)
            }
        }
        removeInvitationCodeObserver()
    }

    private val hidSaveCardCodeDataObserver = Observer<SaveHidCardCodeToAccessControlResponse> {
        // Counts as saved for an HID property only when the code is 200, and for a subscription
        // property only when a message is present. If neither holds, the saved flag stays false,
        // so the next saveHidCardCode call retries. The observer is removed either way.
        if((dbHelper?.isHidProperty() == true &&  it?.getCode() == 200) || (dbHelper?.isHidSubscriptionProperty() == true && !it?.getMessage().isNullOrEmpty())) {
            dataManager?.setHidCardSaved(true)
            removeSaveCardCodeObserver()
        }else{
            removeSaveCardCodeObserver()
        }
    }

    fun initApp(app: App){
        this.appInstance = app
    }

    /**
     * Must be called before the other public methods; without it every flag check sees null and
     * the methods do nothing.
     */
    fun initDataHelper(dbHelper: DBHelper, dataManager: DataManager){
        this.dbHelper = dbHelper
        this.dataManager = dataManager
    }

    fun updateActivityLink(activity: BaseActivity){
        this.activityInstance = activity
    }

    fun updateHidViewModel(hidViewModel: HidViewModel?){
        this.hidViewModel = hidViewModel
    }

    /**
     * Starts scanning for subscription or perpetual properties; for any other property (or a null
     * dbHelper) it stops scanning and detaches both observers.
     */
    fun checkHidIntegration(){
        if(dbHelper?.isHidSubscriptionOrPerpetual() == true){
            startScanning()
        }else{
            stopHidProcess()
        }
    }

    /**
     * Called from the invitation-code observer. It shows progress, sets END_POINT_SETUP_PROGRESS
     * and calls endpointSetup; the outcome arrives in origoMobileKeysEndPointSetupCallback.
     */
    fun setupInvitationCode(invitationCode: String?){
        initializeOrigoSdk()

        showEndPointSetup()
        hidState = "END_POINT_SETUP_PROGRESS"
        try {

            Timber.d("HidHelper: setupInvitationCode, Setting up endpoint")

            if(origoMobileKeysFactory!=null && !origoMobileKeysFactory?.isInitialized()!!) return

            mobileKeysApiFacade?.mobileKeys?.endpointSetup(origoMobileKeysEndPointSetupCallback, invitationCode)

        }catch (e: Exception){
            Timber.d("HidHelper: setupInvitationCode, Exception in Setting up endpoint: ${e.message}")
            e.printStackTrace()
        }
    }

    fun updateEndpoint(){
        Timber.d("HidHelper: updateEndpoint, isHidEndPointSetup(): ${dataManager?.isHidEndPointSetup()}, hidState: $hidState")
        // All four conditions must hold. The hidState check stops a second update from starting
        // while one is running. The result is delivered to this class's
        // handleMobileKeysTransactionCompleted or handleMobileKeysTransactionFailed.
        if(dataManager?.isActive() == true && dbHelper?.isHidSubscriptionOrPerpetual() == true && dataManager?.isHidEndPointSetup() == true && hidState != "END_POINT_UPDATE_PROGRESS") {
            initializeOrigoSdk()
            hidState = "END_POINT_UPDATE_PROGRESS"
            showEndPointUpdate()
            // Each update also retries saving the card code, which only does work while the saved
            // flag is still false.
            saveHidCardCode()
            try {
                if(origoMobileKeysFactory!=null && !origoMobileKeysFactory?.isInitialized()!!) return
                mobileKeysApiFacade?.mobileKeys?.endpointUpdate(this)
            }catch (e: Exception){
                Timber.d("HidHelper: updateEndpoint, Exception in update endpoint: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    fun getHidInvitationCode(){
        Timber.d("HidHelper: getHidInvitationCode hidState: $hidState, InvitationCode: ${dataManager?.getHidInvitationCode()}, \nisHidSubscriptionOrPerpetual(): ${dbHelper?.isHidSubscriptionOrPerpetual()}")
        // Skips while a fetch is already running, and fetches only when no invitation code is
        // stored.
        if(dbHelper?.isHidSubscriptionOrPerpetual() == true && hidState != "INVITATION_CODE_SETUP_PROGRESS") {
            val invitationCode = dataManager?.getHidInvitationCode()
            if(invitationCode.isNullOrEmpty()) {
                Timber.d("HidHelper: getHidInvitationCode Inside fetching")
                showInvitationCodeSetup()
                hidState = "INVITATION_CODE_SETUP_PROGRESS"
                // observeForever needs an explicit removal; hidInvitationCodeDataObserver does
                // that itself after its first emission.
                mutableInvitationCodeData = hidRepository.getHidInvitationCode()
                mutableInvitationCodeData.observeForever(hidInvitationCodeDataObserver)
                hidViewModel?.observeOnHidState()?.postValue("HID_INVITATION_CODE_SETUP_PROGRESS")
            }
        }
    }

    fun saveHidCardCode() {
        // The comparison == false also skips when dataManager is null, because a null result does
        // not equal false.
        if((dbHelper?.isHidSubscriptionOrPerpetual() == true) && dataManager?.isHidCardSaved() == false && (dataManager?.isHidEndPointSetup() == true)){
            mutableHidSaveCardData = hidRepository.saveHidCardCode()
            mutableHidSaveCardData.observeForever(hidSaveCardCodeDataObserver)
        }
    }

    @SuppressLint("MissingPermission")
    fun startScanning(){
        Timber.d("HidHelper: startScanning called")
        initializeOrigoSdk()

        try {
            // Scanning starts only for a subscription or perpetual property with a stored
            // endpoint, location and Bluetooth permission, and an initialized SDK. Otherwise
            // nothing happens and isHidScanning is left unchanged.
            if (dbHelper?.isHidSubscriptionOrPerpetual() == true && dataManager?.isHidEndPointSetup() == true && IntegrationHelper.getInstance(context).hasLocationBluetoothPermission() && origoMobileKeysFactory!=null && origoMobileKeysFactory?.isInitialized()!!) {
                Timber.d("HidHelper: startScanning HID")
                mobileKeysApiFacade?.origoScanConfiguration?.aamsRef?.setScanMode(ScanMode.OPTIMIZE_PERFORMANCE)
                mobileKeysApiFacade?.origoScanConfiguration?.aamsRef?.setRssiSensitivity(RssiSensitivity.LOW)
                // HCE is enabled only when nfcManager (set in setupScanConfig) has an adapter that
                // is switched on; otherwise isNfcEnabled is null or false.
                val isNfcEnabled = nfcManager?.defaultAdapter?.isEnabled
                if (isNfcEnabled == true) {
                    Timber.d("HidHelper: Start scanning HID with NFC")
                    origoMobileKeysFactory?.origiReaderConnectionController?.enableHce()
                }
                // Foreground scanning runs with the notification built here from the linked
                // activity.
                val notification = UnlockNotification.create(activityInstance)
                origoMobileKeysFactory?.origiReaderConnectionController?.startForegroundScanning(notification)
                Timber.d("HidHelper: isBackground Scanning allowed: ${mobileKeysApiFacade?.origoScanConfiguration?.aamsRef?.allowBackgroundScanning()}")
                isHidScanning = true
            }
        }catch (e: Exception){
            e.printStackTrace()
            Timber.d("HidHelper: startScanning, Exception in start Scanning process")
        }
    }

    fun stopScanning(){
        try {
            Timber.d("HidHelper: stopScanning called")
            initializeOrigoSdk()
            // Requires a stored endpoint and an initialized SDK. Both BLE scanning and HCE are
            // turned off together.
            if (dataManager?.isHidEndPointSetup() == true && origoMobileKeysFactory!=null && origoMobileKeysFactory?.isInitialized()!!) {
                isHidScanning = false
                Timber.d("HidHelper: stopScanning HID")
                origoMobileKeysFactory?.origiReaderConnectionController?.stopScanning()
                origoMobileKeysFactory?.origiReaderConnectionController?.disableHce()
            }
        }catch (e: Exception){
            e.printStackTrace()
            Timber.d("HidHelper: stopScanning, Exception in stop Scanning process")
        }
    }

    /**
     * Runs on the main-thread handler. For an active user on a subscription or perpetual property,
     * it stops scanning, clears the stored HID data, drops the pending invitation fetch, shows
     * reset progress and unregisters the endpoint. stopScanning is called before resetHidData
     * because stopScanning only acts while isHidEndPointSetup() returns true.
     */
    private val resetRunnableCode = Runnable {
        Timber.d("HidHelper: unregisterRunnableCode")
        if(dataManager?.isActive() == true && dbHelper?.isHidSubscriptionOrPerpetual() == true) {
            Timber.d("HidHelper: resetHidSetup ***1***")
            initializeOrigoSdk()
            Timber.d("HidHelper: resetHidSetup ***2***")
            stopScanning()
            Timber.d("HidHelper: resetHidSetup ***3***")
            dataManager?.resetHidData()
            Timber.d("HidHelper: resetHidSetup ***4***")
            removeInvitationCodeObserver()
            Timber.d("HidHelper: resetHidSetup ***5***")
            hidState = "RESET_PROGRESS"
            hidViewModel?.observeOnHidState()?.postValue("HID_RESETTING_PROGRESS")
            showResettingHid()
            Timber.d("HidHelper: resetHidSetup ***6***")
            // The closure object is passed as the UnregisterCallBack that receives the result of
            // unregistering.
            unregisterHid(unregisterCallBack = HidHelperResetRunnableCodeClosure1x1(this))
        }
    }

    /**
     * Bound to the main looper, so the reset runnable runs on the main thread whichever thread
     * calls resetHidSetup.
     */
    private val handler = android.os.Handler(Looper.getMainLooper())
    /**
     * removeCallbacks keeps at most one reset pending. hidState is set to RESET_PROGRESS at once,
     * which shortens the delay of any repeat call. For example, a first call from IDEAL schedules
     * the reset for 3000 ms; a second call inside that window cancels it and reschedules it with 0
     * ms, because hidState is now RESET_PROGRESS.
     */
    fun resetHidSetup(){
        if((dbHelper?.isHidSubscriptionOrPerpetual() == true)) {
            handler.removeCallbacks(resetRunnableCode)
            // Reset right away while a setup step is running, otherwise after a short delay
            handler.postDelayed(resetRunnableCode, if(hidState == "IDEAL" || hidState == "END_POINT_UPDATED") 3000 else 0)
            hidState = "RESET_PROGRESS"
            hidViewModel?.observeOnHidState()?.postValue("HID_RESETTING_PROGRESS")
        }
    }

    /**
     * Resets the state to IDEAL and detaches both LiveData observers, so late repository responses
     * are ignored.
     */
    fun stopHidProcess(){
        hidState = "IDEAL"
        stopScanning()
        removeInvitationCodeObserver()
        removeSaveCardCodeObserver()
    }

    /**
     * With isUnregisterRequired false this does nothing. It uses the mobileKeys field cached in
     * setupScanConfig, so no unregister call is made if setupScanConfig never ran.
     */
    fun unregisterHid(isUnregisterRequired:Boolean = true,unregisterCallBack: UnregisterCallBack? = null) {
        if (isUnregisterRequired) {
            Timber.d("HidHelper: resetHidSetup ***7***")
            initializeOrigoSdk()
            Timber.d("HidHelper: resetHidSetup ***8***")
            if(origoMobileKeysFactory!=null && !origoMobileKeysFactory?.isInitialized()!!) return
            Timber.d("HidHelper: resetHidSetup ***9***")

                try {
                    mobileKeys?.unregisterEndpoint(HidHelperUnregisterHidClosure(unregisterCallBack))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
        }
    }

    /**
     * Does real work only once per SDK lifetime. setHidDataFromOldSetup runs on every call, but
     * configuration, initialization and setupScanConfig only run for subscription or perpetual
     * properties while the SDK reports it is not initialized. If initialize leaves the SDK
     * uninitialized, the method returns before mobileKeysApiFactory and the listeners are set. If
     * initialize throws, execution continues and setupScanConfig returns early on its own guard.
     */
    private fun initializeOrigoSdk(){
        Timber.d("HidHelper: initializeOrigoSdk called")
        dataManager?.setHidDataFromOldSetup()
        if(dbHelper?.isHidSubscriptionOrPerpetual() == true) {
            origoMobileKeysFactory = OrigoMobileKeysApi.getInstance()
            if (origoMobileKeysFactory?.isInitialized() == false) {
                try {
                    Timber.d("HidHelper: initializeOrigoSdk")
                    // Uses a tap trigger for opening, allows background scanning and selects dual
                    // Bluetooth mode where the device supports it.
                    val origoScanConfiguration = OrigoScanConfiguration.Builder(
                        arrayOf(OrigoTapOpeningTrigger(context)), LOCK_SERVICE_CODE_1, LOCK_SERVICE_CODE_2)
                        .setAllowBackgroundScanning(true)
                        .setBluetoothModeIfSupported(OrigoBluetoothMode.DUAL).build()

                    // The NFC configuration allows NFC attempts while the screen is off.
                    val apiConfig = OrigoApiConfiguration.Builder().setApplicationId(APPLICATION_ID_HID)
                        .setApplicationDescription(AAMK_HID_APP_ID_DESCRIPTION).setNfcParameters(
                            OrigoNfcConfiguration.Builder().unsafe_setAttemptNfcWithScreenOff(true).build()).build()
                    origoMobileKeysFactory = OrigoMobileKeysApi.getInstance()
                    try {
                        if (origoMobileKeysFactory?.isInitialized() == false) {
                            origoMobileKeysFactory?.initialize(context, apiConfig, origoScanConfiguration, APPLICATION_ID_HID)
                            if(origoMobileKeysFactory?.isInitialized() == false) {
                                Timber.d("HidHelper: origoMobileKeysFactory not Initialized")
                                return
                            }
                        }else Timber.d("HidHelper: origoMobileKeysFactory is already Initialized")
                    }catch (e: Exception){
                        e.printStackTrace()
                        Timber.d("HidHelper: origoMobileKeysFactory Exception in initialization")
                    }

                    mobileKeysApiFactory = this
                    setupScanConfig()
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Registers broadcast receivers for reader-connection and HCE events, caches mobileKeys and
     * the scan configuration, creates the LockTrigger, and then calls applicationStartup(this),
     * whose result reaches handleMobileKeysTransactionCompleted.
     */
    private fun setupScanConfig() {
        try {
            if(origoMobileKeysFactory!=null && !origoMobileKeysFactory?.isInitialized()!!) return

            nfcManager = context.getSystemService(Context.NFC_SERVICE) as? NfcManager
            // Must be assigned before startScanning, loadKeys, setupInvitationCode or
            // updateEndpoint can reach the SDK, since all of them go through mobileKeysApiFacade.
            mobileKeysApiFacade = origoKeysApiFacadeCallBack
            readerConnectionCallback = OrigoReaderConnectionCallback(context)
            readerConnectionCallback?.registerReceiver(object : OrigoReaderConnectionListener {
                override fun onReaderConnectionOpened(origoReader: OrigoReader?, origoOpeningType: OrigoOpeningType?) {
                    val reader = origoReader?.aamsRef
                    Timber.d("HidHelper: Calling onReaderConnectionOpened, reader: $origoReader, , reader?.aamsRef: $reader, OrigoOpeningType: $origoOpeningType")
                    playSoundVibrate()
                }

                override fun onReaderConnectionClosed(origoReader: OrigoReader?, origoOpeningResult: OrigoOpeningResult?) {
                    val reader = origoReader?.aamsRef
                    val status = origoOpeningResult?.openingStatus
                    Timber.d("HidHelper: onReaderConnectionClosed, reader: $origoReader, reader?.aamsRef: $reader, with opening result: $status")
                    // Logged as successful only when the opening status is SUCCESS; the reader is
                    // passed along so its address and name are recorded.
                    saveAccessLog(origoOpeningResult?.openingStatus == OrigoOpeningStatus.SUCCESS, origoReader, 14)
                }

                override fun onReaderConnectionFailed(origoReader: OrigoReader?, origoOpeningType: OrigoOpeningType?, origoOpeningStatus: OrigoOpeningStatus?) {
                    val reader = origoReader?.aamsRef
                    Timber.d("HidHelper: onReaderConnectionFailed, reader: $origoReader, reader?.aamsRef: $reader, OrigoOpeningType: $origoOpeningType, OrigoOpeningStatus: $origoOpeningStatus")
                }
            })

            // getMobileKeys runs initializeOrigoSdk again, but the SDK is initialized by now, so
            // that call only fetches the singleton and does not recurse into this method.
            mobileKeys = getMobileKeys()
            scanConfiguration = mobileKeysApiFactory?.origoScanConfiguration

            hceConnectionCallback = OrigoHceConnectionCallback(context)
            hceConnectionCallback?.registerReceiver(object : OrigoHceConnectionListener {
                override fun onHceSessionOpened() {
                    Timber.d("HidHelper: Calling onHceSessionOpened")
                    playSoundVibrate()
                }

                override fun onHceSessionClosed(reason: Int) {
                    Timber.d("HidHelper: onHceSessionClosed, reason: $reason")
                    // Every closed HCE session is logged as successful, with no reader
                    // information.
                    saveAccessLog(true, null, 9)
                }

                override fun onHceSessionInfo(info: OrigoReaderConnectionInfoType?) {
                    Timber.d("HidHelper: onHceSessionInfo, OrigoReaderConnectionInfoType: $info")
                }
            })


            lockTrigger = LockTrigger(HidHelperSetupScanConfigClosure3(), lockListener, context)
            mobileKeysApiFacade?.mobileKeys?.applicationStartup(this)
        }catch (e:Exception) {
            e.printStackTrace()
        }
    }

    /**
     * startMillis is updated on every event, not only on vibrating ones, so a steady stream of
     * events keeps suppressing vibration. For example, events at 0, 2000 and 4500 ms vibrate only
     * at 0, because each gap from the previous event is 3000 ms or less.
     */
    private fun playSoundVibrate(){
        Timber.d("HidHelper: Calling playSoundVibrate")
        val millis = System.currentTimeMillis()
        // Vibrate at most once per 3 seconds
        if (startMillis == 0L || millis.minus(startMillis) > 3000) {
            startMillis = System.currentTimeMillis()
            ViewUtil.vibrate(context, 500L)
        } else {
            startMillis = System.currentTimeMillis()
        }
    }

    /**
     * Reader info is attached only when the reader has an aamsRef; HCE events pass null and are
     * logged without it.
     */
    private fun saveAccessLog(status: Boolean, origoReader: OrigoReader?, accessType: Int){
        val accessLogRequest = AccessLogRequest().apply {
            platformType = 2
            setStatus(status)
            setAccessType(accessType)
        }
        val reader = origoReader?.aamsRef
        reader?.also {
            accessLogRequest.readerInfo = AccessLogRequest.ReaderInfo().apply {
                readerId = reader.address()
                readerName = reader.name
            }
        }
        accessLogRepository.saveAccessLog(accessLogRequest)
    }

    /**
     * Returns null when the SDK is not initialized, when the facade is not set yet, or when
     * listing throws.
     */
    private fun loadKeys():  List<OrigoMobileKey>? {
        return try {
            initializeOrigoSdk()

            if(origoMobileKeysFactory!=null && !origoMobileKeysFactory?.isInitialized()!!) return null

            val mobileKeys: OrigoMobileKeys? = mobileKeysApiFacade?.mobileKeys
            mobileKeys?.listMobileKeys()
        } catch (e: java.lang.Exception) {
            Timber.d("HidHelper: Failed to list keys e ${e.message}")
            e.printStackTrace()
            null
        }
    }

    /**
     * Detaches from whichever LiveData instance the field currently holds; an earlier instance
     * replaced by a new fetch keeps its observer.
     */
    private fun removeInvitationCodeObserver(){
        mutableInvitationCodeData.removeObserver(hidInvitationCodeDataObserver)
    }

    private fun removeSaveCardCodeObserver(){
        mutableHidSaveCardData.removeObserver(hidSaveCardCodeDataObserver)
    }

    /**
     * These show helpers only display a snackbar when no view model is attached. They store it in
     * snackBar so the SDK callbacks and the invitation observer can dismiss it later.
     */
    private fun showResettingHid(){
        if (hidViewModel == null) {
            snackBar = activityInstance?.displayProgressSnackbar(context.resources.getString(R.string.mka_setting_up))
        }
    }

    private fun showInvitationCodeSetup(){
        if (hidViewModel == null) {
            snackBar = activityInstance?.displayProgressSnackbar(context.resources.getString(R.string.mka_creating_virtual_key_card))
        }
    }

    private fun showEndPointSetup(){
        if (hidViewModel == null) {
            snackBar = activityInstance?.displayProgressSnackbar(context.resources.getString(R.string.mka_setting_up_endpoint))
        }
    }

    private fun showEndPointUpdate(){
        if (hidViewModel == null) {
            snackBar = activityInstance?.displayProgressSnackbar(context.resources.getString(R.string.mka_updating_endpoint))
        }
    }

    /**
     * Logs the flags of the arguments passed in, not of this object's own dbHelper and dataManager
     * fields.
     */
    fun logHidInformation(dbHelper: DBHelper?, dataManager: DataManager?){
        Timber.d("HidHelper - logHidInformation - isHidProperty: ${dbHelper?.isHidSubscriptionOrPerpetual()}, IsLoggedInUser: ${dataManager?.isActive()}, " +
                " isHidEndPointSetup(): ${dataManager?.isHidEndPointSetup()}, origoMobileKeysFactory?.isInitialized: ${origoMobileKeysFactory?.isInitialized() == true}")
    }

    /**
     * The companion extends SingletonHolder, typed with HidHelper as the instance and Context as
     * the creation argument.
     */
    companion object : SingletonHolder<HidHelper, Context>(HidHelperCompanionClosure)
}
