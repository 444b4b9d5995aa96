/*
 * Wraps the Dallanex SDK: it initialises the SDK manager, registers or validates the resident with
 * the service, starts Bluetooth reader handling, and tears all of it down again. The usual path is
 * initApp and initDataHelper, then checkDallanexIntegration or initDallanexIntegration, which
 * leads through checkAuthorizedUser (or registerUser) to initBLE. A successful initBLE registers
 * readerCallback, so reader updates, unlocks and state errors come back into notifyState,
 * onReaderProcessUpdate and onReaderUnlocked. Progress lives in the string dallanexState and the
 * flags isUserLoggedIn and isBLESetup, which guard the entry points, and updateState posts changes
 * to the attached DallanexViewModel. stopDallanexProcessing is the shared reset, after which
 * registration can start again, and the ask* methods show disclosure dialogs when BLE setup
 * reports a missing permission.
 */
package com.garlero.riseliving.ui.resident.automation.dallanex

import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.widget.Toast
import com.dallanex.kastlesdk.KSBLEFailureCallback
import com.dallanex.kastlesdk.KSInitBLECallback
import com.dallanex.kastlesdk.DallanexManager
import com.dallanex.kastlesdk.ble.model.KSBLEReaderErrorModel
import com.dallanex.kastlesdk.ble.model.KSBLEReaderModel
import com.dallanex.kastlesdk.config.KSConfiguration
import com.dallanex.kastlesdk.logging.KSLogger
import com.dallanex.kastlesdk.permission.KSPermission
import com.dallanex.kastlesdk.services.api.model.request.KSRegisterUserWithOutPin
import com.dallanex.kastlesdk.services.api.model.response.KSAuthorizedUserResponse
import com.dallanex.kastlesdk.services.api.model.response.KSRefreshReadersResponse
import com.dallanex.kastlesdk.services.api.model.response.KSRegisterUserResponse
import com.dallanex.kastlesdk.services.api.model.response.KSUnregisterUserResponse
import com.dallanex.kastlesdk.KSReaderInteractor
import com.dallanex.kastlesdk.KSGeneratePDFCallback
import com.dallanex.kastlesdk.ble.KSBLECallback
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.dismissDialog
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.common.repository.AccessLogRepositoryImpl
import com.garlero.riseliving.ui.resident.automation.dallanex.interfaces.DallanexAuthorizedUserListener
import com.garlero.riseliving.ui.resident.automation.dallanex.interfaces.DallanexReaderListener
import com.garlero.riseliving.ui.resident.automation.dallanex.viewModel.DallanexViewModel
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.FlavorUtil
import com.garlero.riseliving.utils.SingletonHolder
import org.jetbrains.anko.alert
import org.json.JSONObject
import timber.log.Timber

class DallanexHelper internal constructor(val context: Context) {

    /**
     * Values set in this class are REGISTER_REQUIRED, REGISTER_DALLANEX_PROGRESS,
     * REGISTER_DALLANEX_FAILED, LOG_IN_PROGRESS, LOG_IN_FAILED, INIT_BLE and LOGGED_IN_SUCCESS;
     * DOOR_OPEN_PROGRESS is only read here, in updateSDKPermissionResult.
     */
    var dallanexState = "REGISTER_REQUIRED"
    /**
     * Set only after a successful registration or validation response with an active account, and
     * cleared by stopDallanexProcessing or a failed registration.
     */
    var isUserLoggedIn: Boolean = false
    private var dallanexManager: DallanexManager? = null
    /**
     * Becomes true only in onInitSuccess and is cleared by stopScanning, stopDallanexProcessing
     * and handleBLEError, so initBLE starts a fresh setup after any of these.
     */
    private var isBLESetup: Boolean = false
    private var dallanexReaderListener: DallanexReaderListener? = null
    private var activityInstance: BaseActivity? = null
    private var dataManager: DataManager? = null
    private var appInstance: App? = null
    private var dbHelper: DBHelper? = null
    private var dallanexPermissionAlertDialog: AlertDialog? = null
    fun getDallanexPermissionRequestCode(): Int = 1001
    private var dallanexViewModel: DallanexViewModel? = null
    private val accessLogRepository: AccessLogRepositoryImpl = AccessLogRepositoryImpl()
    // The SDK holds its reader and log-export callbacks weakly: the helper keeps them
    private val readerCallback = object : KSBLECallback {
        // Each SDK event is forwarded to the helper method of the same name, so every reader
        // update, unlock and state error passes through this class.
        override fun onReaderUnlocked(readerModel: KSBLEReaderModel?) = this@DallanexHelper.onReaderUnlocked(readerModel)
        override fun onReaderProcessUpdate(readerModel: KSBLEReaderModel?) = this@DallanexHelper.onReaderProcessUpdate(readerModel)
        override fun notifyState(errorModel: KSBLEReaderErrorModel?) = this@DallanexHelper.notifyState(errorModel)
    }
    /**
     * Replaced on every exportDallanexLogs call, so only the latest export request is kept.
     */
    private var logExportCallback: KSGeneratePDFCallback? = null
    // The readers in range, by id, as the SDK reports them
    val readersInRange = LinkedHashMap<Int, KSBLEReaderModel>()


    // MARK: - Setup methods
    fun isScanning(): Boolean {
        // Both flags must hold: a user who is logged in but whose BLE init has not yet succeeded
        // does not count as scanning.
        return isUserLoggedIn && isBLESetup
    }

    fun initApp(app: App) {
        appInstance = app
    }
    fun initDataHelper(dbHelper: DBHelper, dataManager: DataManager) {
        this.dbHelper = dbHelper
        this.dataManager = dataManager
    }

    /**
     * Many methods call this lazily when dallanexManager is null, but the manager reference is
     * assigned even when appInstance is still null, so init and configuration run only if initApp
     * came first; later lazy checks will not retry.
     */
    fun initializeDallanexSDK() {
        // Initialize DallanexSDK with the application instance and a failure callback
        logDallanexInfo("initializeDallanexSDK")
        val failureCallback = KSBLEFailureCallback { ksBleReaderErrorModel ->
            logDallanexInfo("KSBLEFailureCallback, onBLEProcessFailed, Code: ${ksBleReaderErrorModel.errorCode}, Message : ${ksBleReaderErrorModel.errorMessage}")
        }
        dallanexManager = DallanexManager.getInstance()
        appInstance?.let {
            logDallanexInfo("dallanexManager init Called")
            dallanexManager?.init(it, failureCallback)

            // Configuration Model
            val builder1 = KSConfiguration.Builder()
            // The configuration sets the look of the SDK's notification: flavour colour, app name
            // as title, and the push icon.
            builder1.setNotificationColor(FlavorUtil.getNotificationIconColor(context))
                .setNotificationContentTitle(context.getString(R.string.app_name))
                .setNotificationSmallIconResId(R.drawable.ic_push_notification)
            val ksConfiguration = builder1.build()
            DallanexManager.getInstance().setConfiguration(ksConfiguration)
        }
        logDallanexInfo("dallanexManager Initialized: $dallanexManager")
    }

    fun updateActivityLink(activity: BaseActivity?) {
        this.activityInstance = activity
    }

    fun startScanning() {
        // Scanning needs a Dallanex property, a logged-in user and API level 23 or higher;
        // otherwise the call does nothing.
        if (dbHelper?.isDallanexProperty == true && isUserLoggedIn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.initBLE()
            // Refreshing right after initBLE works because refreshReaderData only checks the
            // property and login flag, not whether BLE setup has finished.
            this.refreshReaderData()
        }
    }

    fun stopScanning() {
        // Reader callbacks are unregistered and the BLE service stopped, but login and
        // registration state are kept, so startScanning can resume without a new login.
        if (dallanexManager == null) initializeDallanexSDK()
        unregisterReaderCallback()
        dallanexManager?.forceStopBLEService()
        this.isBLESetup = false
    }

    fun resetDallanexSetup() {
        Timber.d("DallanexHelper ---> resetDallanexSetup dallanexState: $dallanexState")
        // Non-Dallanex properties are left untouched; otherwise a full unregister is followed by a
        // new integration attempt.
        if (dbHelper?.isDallanexProperty == true) {
            stopDallanexProcessing()
            initDallanexIntegration()
        }
    }

    // MARK: - User Login/Register
    fun registerUser() {
        // Registration proceeds only when the user is not logged in, has a Dallanex GUID, no
        // registration is in progress and the stored flag is explicitly false; a null dataManager
        // makes the second check return early.
        logDallanexInfo("registerUser, dallanexState: $dallanexState, GUID: ${dataManager?.dallanexUserGUID}")
        if (isUserLoggedIn || !isDallanexUser() || dallanexState == "REGISTER_DALLANEX_PROGRESS") return
        if (dataManager?.isUserRegisteredOnDallanex != false) return
        if (dallanexManager == null) initializeDallanexSDK()
        // Setting REGISTER_DALLANEX_PROGRESS before the request blocks repeated calls; a null
        // response leaves this state in place, so the guard above turns away later attempts.
        updateState("REGISTER_DALLANEX_PROGRESS")

        val registerUser: KSRegisterUserWithOutPin = KSRegisterUserWithOutPin()
        registerUser.emailId = dataManager?.userEmail
        registerUser.userIdentityGUID = dataManager?.dallanexUserGUID
        val phone = dataManager?.userPhone
        // The phone goes out only when it is non-empty and not in dummyPhoneNumbersList; e.g. a
        // real number with no stored country code is sent with "+1".
        if (!phone.isNullOrEmpty()) {
            if (!dummyPhoneNumbersList.contains(phone)) {
                registerUser.countryCode = dbHelper?.getUserData()?.getDallanexUser()?.countryCode ?: "+1"
                registerUser.mobileNumber = dataManager?.userPhone
            }
        }
        registerUser.userIdentityGUID = dataManager?.dallanexUserGUID
        logDallanexInfo("registerUserWithoutPin, EmailId: ${registerUser.emailId}, dataManager?.userPhone: ${dataManager?.userPhone}, Mobile Number: ${registerUser.mobileNumber}, countryCode: ${registerUser.countryCode}, GUID: ${registerUser.userIdentityGUID}")
        dallanexManager?.fetchServiceManagerInteractor()?.registerUserWithoutPin(
            registerUser
        ) { ksServiceResponse ->
            // process result here
            logDallanexInfo("registerUser response: ${(ksServiceResponse as? KSRegisterUserResponse)?.data?.successMessage}, description: ${ksServiceResponse.error?.description}, Code: ${ksServiceResponse.error?.code}")
            if (ksServiceResponse != null) {
                if (ksServiceResponse.error == null) {
                    // Even a successful registration is dropped for an inactive account:
                    // stopDallanexProcessing unregisters again and resets the flags.
                    if (dataManager?.isActive == true) {
                        dataManager?.setDallanexUserRegistered(true)
                        isUserLoggedIn = true
                        updateState("LOGGED_IN_SUCCESS")
                        initBLE()
                    } else {
                        stopDallanexProcessing()
                    }
                } else {
                    isUserLoggedIn = false
                    updateState("REGISTER_DALLANEX_FAILED")
                    ksServiceResponse.error?.description?.let {
                        Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    // Phone numbers that are not sent to Dallanex on registration
    private val dummyPhoneNumbersList: ArrayList<String> by lazy(DallanexHelperDummyPhoneNumbersListClosure2)

    // MARK: - BLE Integration
    fun updateSDKPermissionResult() {
        Timber.d("DallanexHelper ---> updateSDKPermissionResult, dallanexState: $dallanexState")
        if (dallanexManager == null) initializeDallanexSDK()
        // initBLE runs first for every result, so dallanexState is read after it; when initBLE
        // gets past its guards it sets INIT_BLE, and DOOR_OPEN_PROGRESS then matches only if
        // initBLE returned early.
        dallanexManager?.onRequestPermissionsResult { status, permissionsList ->
            Timber.d("DallanexHelper ---> updateSDKPermissionResult, onRequestPermissionsResult, isGranted: $status, permissions: $permissionsList")
            initBLE()
            if (status) {
                if (dallanexState == "DOOR_OPEN_PROGRESS") {
                    dallanexViewModel?.observeOnDallanexState()?.postValue("DALLANEX_BLE_SUCCESS")
                } else {
                    initDallanexIntegration()
                }
            }
        }
    }

    fun initBLE() {
        logDallanexInfo("initBLE, isBLESetup: $isBLESetup, isUserWantsUseMobileAccess: ${dataManager?.isUserWantsUseMobileAccess.toString()}")
        // Guards run in order: the user's mobile-access choice, a Dallanex property, then the SDK;
        // the already-set-up and logged-in checks follow the lazy init.
        if (dataManager?.isUserWantsUseMobileAccess != true) return
        if (dbHelper?.isDallanexProperty != true) return
        if (dallanexManager == null) initializeDallanexSDK()

        if (isBLESetup || !isUserLoggedIn) return
        logDallanexInfo("initBLE, Start")
        updateState("INIT_BLE")
        dallanexManager?.initBLE(object : KSInitBLECallback {
            override fun onInitSuccess() {
                logDallanexInfo("initBLE, onInitSuccess")
                isBLESetup = true
                // Assigned directly instead of through updateState, so observers receive
                // DALLANEX_BLE_SUCCESS rather than LOGGED_IN_SUCCESS.
                this@DallanexHelper.dallanexState = "LOGGED_IN_SUCCESS"
                // Called without a listener, so the listener set by an earlier
                // registerReaderCallBack call is kept.
                registerReaderCallBack()
                dallanexViewModel?.observeOnDallanexState()?.postValue("DALLANEX_BLE_SUCCESS")
            }

            override fun onInitFailure(errorCode: Int, message: String) {
                // This overload carries no permission list, so handleBLEError shows no permission
                // dialog for it.
                handleBLEError(errorCode, message)
            }

            override fun onInitFailure(
                errorCode: Int,
                message: String?,
                permissionsList: List<KSPermission?>?
            ) {
                handleBLEError(errorCode, message, permissionsList)
            }
        })
    }

    fun getDallanexReaderInteractor(): KSReaderInteractor? {
        if (dallanexManager == null) initializeDallanexSDK()
        // Returns null for non-Dallanex properties and below API level 23, so callers must handle
        // a missing interactor.
        return if (dbHelper?.isDallanexProperty == true) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                dallanexManager?.fetchReaderInteractor()
            } else {
                null
            }
        } else {
            null
        }
    }

    fun notifyState(notifyStateError: KSBLEReaderErrorModel?) {
        Timber.d("DallanexHelper ---> registerReaderCallback, notifyState: $notifyStateError, Code:  ${notifyStateError?.errorCode}, Message:  ${notifyStateError?.errorMessage}")
        // Authorization errors are handled internally by isAuthorizationError, which re-registers,
        // and are not passed to the listener.
        if (isAuthorizationError(notifyStateError?.errorCode)) return
        dallanexReaderListener?.onNotifyStateError(notifyStateError?.errorCode, notifyStateError?.errorMessage)
    }

    fun onReaderProcessUpdate(readerModel: KSBLEReaderModel?) {
        logDallanexReaderInformation("onReaderProcessUpdate", readerModel)
        // Readers with a null id are not stored, yet the listener is still told a lock was found.
        readerModel?.readerId?.let { readersInRange[it] = readerModel }
        dallanexReaderListener?.onDallanexLockFound()
    }

    // Notification of success for open lock using Dallanex SDK...
    fun onReaderUnlocked(readerModel: KSBLEReaderModel?) {
        logDallanexReaderInformation("onReaderUnlocked", readerModel)
        // Each unlock is written as an access log through AccessLogRepositoryImpl; no state change
        // happens here.
        saveAccessLog(readerModel)
    }

    fun registerReaderCallBack(dallanexReaderListener: DallanexReaderListener? = null) {
        if (this.dallanexManager == null) initializeDallanexSDK()
        // Nothing is registered while logged out, so calling this before login has no effect.
        if (!isUserLoggedIn) return

        Timber.d("DallanexHelper ---> registerReaderCallback invoked")

        // A null argument keeps the current listener; unregisterReaderCallback is the only place
        // here that clears it.
        this.dallanexReaderListener = dallanexReaderListener ?: this.dallanexReaderListener
        dallanexManager?.fetchReaderInteractor()?.registerReaderCallback(readerCallback)
    }

    fun unregisterReaderCallback() {
        if (dallanexManager == null) initializeDallanexSDK()
        dallanexReaderListener = null
        dallanexManager?.fetchReaderInteractor()?.unregisterReaderCallback()
    }

    // MARK: - Login Login/Signup
    fun isDallanexUser() = !dataManager?.dallanexUserGUID.isNullOrEmpty()

    fun initDallanexIntegration() {
        // Without the user's mobile-access choice nothing happens, not even the stop for
        // non-Dallanex properties.
        if (dataManager?.isUserWantsUseMobileAccess != true) return
        if (dbHelper?.isDallanexProperty != true) {
            stopDallanexProcessing()
            return
        }
        checkAuthorizedUser(object : DallanexAuthorizedUserListener {
            override fun onDallanexAuthorized(isAuthorizedUser: Boolean, message: String?) {
                Timber.d("DallanexHelper ---> checkDallanexIntegration, onDallanexAuthorized, dallanexState: $dallanexState")
                // The listener fires only on a successful validation for an active account, and
                // checkAuthorizedUser calls initBLE on that path too; the isBLESetup guard in
                // initBLE covers a repeat call once setup has succeeded.
                if (!isDallanexUser()) return
                initBLE()
            }
        })
    }

    fun checkDallanexIntegration() {
        // A null dbHelper falls to the else branch; if the user is registered,
        // initDallanexIntegration then sees no property and stops processing.
        if (dbHelper != null && dbHelper?.isDallanexProperty == false) {
            stopDallanexProcessing()
        } else {
            if (dataManager?.isUserRegisteredOnDallanex == true) {
                initDallanexIntegration()
            }
        }
    }

    // MARK: - Refresh Doors/Readers
    fun refreshReaderData() {
        if (dallanexManager == null) initializeDallanexSDK()
        // Only the authorization error in the response is acted on; the refreshed reader data
        // itself is not read here.
        if (dbHelper?.isDallanexProperty != true || !isUserLoggedIn) return
        // Only exceptions that propagate out of the refreshReaderData call are caught; they are
        // logged to the SDK logger and printed.
        try {
            logDallanexInfo("refreshReaderData, Start")
            dallanexManager?.fetchServiceManagerInteractor()?.refreshReaderData { ksServiceResponse ->
                logDallanexInfo("refreshReaderData, refreshReaderData ksServiceResponse: ${(ksServiceResponse as? KSRefreshReadersResponse)?.successMessage}, description: ${ksServiceResponse.error?.description}, Code: ${ksServiceResponse.error?.code}")
                val errorCode = ksServiceResponse?.error?.code
                if (isAuthorizationError(errorCode)) {
                    logDallanexInfo("refreshReaderData, User not authorized anymore")
                }
            }
        } catch (ex: java.lang.Exception) {
            KSLogger.exception(this.javaClass, "refreshReaderData Exception", ex)
            ex.printStackTrace()
        }
    }

    // MARK: - Stop Dallanex Processing
    fun stopDallanexProcessing() {
        if (dallanexManager == null) initializeDallanexSDK()
        // Local state is reset straight after issuing unregisterUser, without waiting for its
        // response; that response is only logged.
        unregisterReaderCallback()
        dallanexManager?.fetchServiceManagerInteractor()?.unregisterUser { ksServiceResponse ->
            Timber.d("DallanexHelper ---> stopDallanexProcessing, unregisterUser ksServiceResponse: ${(ksServiceResponse as? KSUnregisterUserResponse)?.successMessage}, description: ${ksServiceResponse.error?.description}, Code: ${ksServiceResponse.error?.code}")
            logDallanexInfo("stopDallanexProcessing, unregisterUser ksServiceResponse: ${(ksServiceResponse as? KSUnregisterUserResponse)?.successMessage}, description: ${ksServiceResponse.error?.description}, Code: ${ksServiceResponse.error?.code}")
        }
        dallanexState = "REGISTER_REQUIRED"
        readersInRange.clear()
        isBLESetup = false
        isUserLoggedIn = false
        // Clearing the stored flag lets registerUser pass its guard later and makes
        // checkDallanexIntegration skip reintegration.
        dataManager?.setDallanexUserRegistered(false)
    }

    // MARK: - Firebase Integrations
    fun updateFirebaseToken(token: String) {
        if (dallanexManager == null) initializeDallanexSDK()
        if (dbHelper?.isDallanexProperty == true) {
            logDallanexInfo("processToken, Firebase Token Update")
            dallanexManager?.fetchPushNotificationInteractor()?.processToken(token)
        }
    }

    fun processFirebaseReceivedMessage(data: MutableMap<String, String>) {
        if (dallanexManager == null) initializeDallanexSDK()
        if (dbHelper?.isDallanexProperty == true) { // Pass the remote message to SDK
            logDallanexInfo("processReceivedMessage, Firebase message process")
            // The string map is sent as a JSON object text, e.g. key "type" with value "x" becomes
            // {"type":"x"}.
            dallanexManager?.fetchPushNotificationInteractor()?.processReceivedMessage(JSONObject(data as Map<*, *>).toString())
        }
    }

    fun updateDallanexViewModel(dallanexViewModel: DallanexViewModel?) {
        this.dallanexViewModel = dallanexViewModel
    }

    fun exportDallanexLogs() {
        // Exporting needs a Dallanex property and a non-empty user GUID; otherwise nothing
        // happens.
        if (dbHelper?.isDallanexProperty != true || dataManager?.dallanexUserGUID.isNullOrEmpty()) return
        if (dallanexManager == null) initializeDallanexSDK()
        logExportCallback = KSGeneratePDFCallback {
            // When the SDK returns a file URI, the mail composer opens with it attached; a missing
            // URI is only logged.
            it?.fileUri?.let { uri ->
                BaseUtil.startMailComposer(
                    context, "support@mail.example",
                    context.resources.getString(R.string.rise_troubleshooting),
                    context.resources.getString(R.string.mka_dallanex_logs),
                    uri
                )
            } ?: logDallanexInfo("File URI is null in exportLogs")
        }
        dallanexManager?.fetchLoggingInteractor()?.exportLogs(logExportCallback)
    }

    private fun saveAccessLog(readerModel: KSBLEReaderModel? = null) {
        val accessLogRequest = AccessLogRequest().apply {
            platformType = 4
            // With no reader model the entry is recorded as opened; reader details are added only
            // when a model is present.
            status = readerModel?.isDoorOpened ?: true
            accessType = 14
            readerModel?.let {
                this.readerInfo = AccessLogRequest.ReaderInfo().apply {
                    this.readerId = it.readerId.toString()
                    it.description?.let { name ->
                        readerName = name
                    }
                }
            }
        }
        accessLogRepository.saveAccessLog(accessLogRequest)
    }

    // MARK: - Logs
    private fun logDallanexReaderInformation(callBackPlace: String, readerModel: KSBLEReaderModel?) {
        // Every field is read through a null-safe call, so a null model logs "null" for each value
        // instead of failing.
        val dallanexDeviceType = readerModel?.deviceType
        val dallanexDeviceDescription = readerModel?.description
        val dallanexDoorOpenTime = readerModel?.doorOpenTime
        val isDoorOpened = readerModel?.isDoorOpened
        val isNCBLEIntentRequired = readerModel?.isNCBLEIntentRequired
        val isReaderTappingEnabled = readerModel?.isReaderTappingEnabled
        val dallanexReaderId = readerModel?.readerId
        val readerModeOfOperation = readerModel?.readerModeOfOperation
        val readerModeOfOperationString = readerModel?.readerModeOfOperationString
        val readerRSSI = readerModel?.readerRSSI
        val readerType = readerModel?.readerType
        val readerTypeString = readerModel?.readerTypeString
        val readerZone = readerModel?.readerZone
        val identifier = readerModel?.identifier

        val messageData = "registerReaderCallback, $callBackPlace: $readerModel, deviceType:  $dallanexDeviceType, description:  $dallanexDeviceDescription, doorOpenTime:  $dallanexDoorOpenTime, isDoorOpened:  $isDoorOpened, isNCBLEIntentRequired:  $isNCBLEIntentRequired, isReaderTappingEnabled:  $isReaderTappingEnabled, readerId:  $dallanexReaderId, readerModeOfOperation:  $readerModeOfOperation, readerModeOfOperationString:  $readerModeOfOperationString, readerRSSI:  $readerRSSI, readerType:  $readerType, readerTypeString:  $readerTypeString, readerZone:  $readerZone, Identifier: $identifier"
        logDallanexInfo("registerReaderCallback, $callBackPlace, readerInformation: $messageData")
    }

    private fun handleBLEError(errorCode: Int, message: String?, permissionsList: List<KSPermission?>? = null) {
        // The setup flag is cleared on every failure, so a later initBLE call tries again.
        isBLESetup = false
        // Error code 1 ends the session completely with LOG_IN_FAILED; any other code keeps the
        // login and reports DALLANEX_BLE_ERROR.
        if (errorCode == 1) {
            stopDallanexProcessing()
            updateState("LOG_IN_FAILED")
        } else {
            dallanexState = "LOGGED_IN_SUCCESS"
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            dallanexViewModel?.observeOnDallanexState()?.postValue("DALLANEX_BLE_ERROR")
            logDallanexInfo("initBLE, onInitFailure, Code: $errorCode, message: $message")
            checkDallanexSdkPermissionError(permissionsList)
            permissionsList?.forEach {
                Timber.d("DallanexHelper ---> initBLE, onInitFailure, permission: ${BaseUtil.toJson(it)}")
            }
        }
    }

    private fun logDallanexInfo(logMessage: String) {
        // Each message is written both to the SDK logger and to Timber with a common prefix.
        KSLogger.i(this.javaClass,this.javaClass.canonicalName, logMessage)
        Timber.d("DallanexHelper ---> $logMessage")
    }

    fun checkValidAccessProfile(hasAccessProfile: Boolean?) {
    }

    // MARK: - Existing User Login
    private fun checkAuthorizedUser(dallanexAuthorizedUserListener: DallanexAuthorizedUserListener? = null) {
        logDallanexInfo("checkAuthorizedUser, dallanexState: $dallanexState")
        // Validation runs only when logged out, marked registered and not already validating;
        // LOG_IN_PROGRESS keeps duplicate requests out.
        if (!isUserLoggedIn && dataManager?.isUserRegisteredOnDallanex == true && dallanexState != "LOG_IN_PROGRESS") {
            if (dallanexManager == null) initializeDallanexSDK()
            updateState("LOG_IN_PROGRESS")
            logDallanexInfo("checkAuthorizedUser, Invoking validateAuthorizedUser")
            dallanexManager?.fetchServiceManagerInteractor()?.validateAuthorizedUser { ksServiceResponse ->
                logDallanexInfo("checkAuthorizedUser, validateAuthorizedUser response: ${(ksServiceResponse as? KSAuthorizedUserResponse)?.successMessage}, description: ${ksServiceResponse.error?.description}, Code: ${ksServiceResponse.error?.code}")
                if (ksServiceResponse != null) {
                    if (ksServiceResponse.error == null) {
                        if (dataManager?.isActive == true) {
                            isUserLoggedIn = true
                            updateState("LOGGED_IN_SUCCESS")
                            dallanexAuthorizedUserListener?.onDallanexAuthorized(true, (ksServiceResponse as KSAuthorizedUserResponse).successMessage)
                            initBLE()
                        } else {
                            stopDallanexProcessing()
                        }
                    } else {
                        val errorCode = ksServiceResponse.error?.code
                        // Authorization errors are already handled by isAuthorizationError, which
                        // stops and re-registers, so only other errors mark the login as failed
                        // and show a toast.
                        if (!isAuthorizationError(errorCode)) {
                            updateState("LOG_IN_FAILED")
                            ksServiceResponse.error?.description?.let {
                                Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
            return
        }
        // An unregistered user with a GUID is sent to registration instead of validation.
        if (isDallanexUser() && dataManager?.isUserRegisteredOnDallanex == false) {
            registerUser()
            return
        }
        // Reached when already logged in, so only BLE setup is retried; initBLE returns at once if
        // it is already set up.
        if (dallanexState == "LOGGED_IN_SUCCESS" && isUserLoggedIn) initBLE()
    }

    // MARK: - Utilities
    private fun isAuthorizationError(errorCode: Int?): Boolean {
        // Codes 9003 and 9009 make this check reset the session and start registration again
        // before returning true; callers rely on that side effect.
        if (errorCode == 9003 || errorCode == 9009) {
            stopDallanexProcessing()
            updateState("REGISTER_REQUIRED")
            registerUser()
            return true
        }
        return false
    }

    private fun updateState(dallanexState: String) {
        // Other code in this class that assigns dallanexState directly skips this post, so
        // observers only see states set here.
        this.dallanexState = dallanexState
        dallanexViewModel?.observeOnDallanexState()?.postValue(dallanexState)
    }

    private fun checkDallanexSdkPermissionError(permissions: List<KSPermission?>?) {
        // Only the first permission in the list decides which dialog appears; permissions not
        // matched below show nothing.
        val firstPermission = permissions?.firstOrNull()
        firstPermission?.let { permission ->
            when (permission.permission) {
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" -> {
                    askLocation()
                }
                "android.permission.READ_PHONE_STATE" -> {
                    askPhoneStateAccess()
                }
                "android.permission.ACTIVITY_RECOGNITION" -> {
                    askPhysicalActivityAccess()
                }
                "android.permission.ACCESS_BACKGROUND_LOCATION" -> {
                    askBackgroundLocation()
                }
            }
        }
    }

    private fun askLocation() {
        // On MkaListActivity the dialog always appears; elsewhere it is shown only while the
        // disclosure flag is false, and a null dataManager also returns.
        if (activityInstance !is MkaListActivity && dataManager?.isLocationDisclosureShown != false) return

        activityInstance?.let { activity ->
            dallanexPermissionAlertDialog?.dismissDialog()
            val builder = activity.alert(
                context.resources.getString(R.string.mka_location_permission),
                context.resources.getString(R.string.mka_location_permission_title)
            ) {
                positiveButton(context.resources.getString(R.string.common_allow), DallanexHelperAskLocationClosure1x1x1(activity, this@DallanexHelper))
                negativeButton(context.resources.getString(R.string.common_cancel), DallanexHelperAskLocationClosure1x1x2)
            }
            val alert = builder.build()
            if (activityInstance?.isFinishing == false) {
                // The disclosure flag is set only when the dialog is actually shown, and the built
                // dialog is stored even when the activity is finishing.
                dataManager?.setLocationDisclosureShown(true)
                alert.show()
            }
            dallanexPermissionAlertDialog = alert
        }
    }

    private fun askBackgroundLocation() {
        // Same rule as askLocation, using the background-location disclosure flag.
        if (activityInstance !is MkaListActivity && dataManager?.isBgLocationDisclosureShown != false) return

        activityInstance?.let { activity ->
            dallanexPermissionAlertDialog?.dismissDialog()
            val builder = activity.alert(
                context.resources.getString(R.string.mka_location_permission_above_android_10),
                context.resources.getString(R.string.mka_location_permission_title)
            ) {
                positiveButton(context.resources.getString(R.string.common_allow), DallanexHelperAskBackgroundLocationClosure1x1x1(activity, this@DallanexHelper))
                negativeButton(context.resources.getString(R.string.common_cancel), DallanexHelperAskBackgroundLocationClosure1x1x2)
            }
            val alert = builder.build()
            if (activityInstance?.isFinishing == false) {
                dataManager?.setBgLocationDisclosureShown(true)
                alert.show()
            }
            dallanexPermissionAlertDialog = alert
        }
    }

    private fun askPhysicalActivityAccess() {
        // Same rule as askLocation, using the physical-activity disclosure flag.
        if (activityInstance !is MkaListActivity && dataManager?.isPhysicalActivityDisclosureShown != false) return

        activityInstance?.let { activity ->
            dallanexPermissionAlertDialog?.dismissDialog()
            val builder = activity.alert(
                context.resources.getString(R.string.mka_physical_activity_access_description),
                context.resources.getString(R.string.mka_physical_activity_access)
            ) {
                positiveButton(context.resources.getString(R.string.common_allow), DallanexHelperAskPhysicalActivityAccessClosure1x1x1(activity, this@DallanexHelper))
                negativeButton(context.resources.getString(R.string.common_cancel), DallanexHelperAskPhysicalActivityAccessClosure1x1x2)
            }
            val alert = builder.build()
            if (activityInstance?.isFinishing == false) {
                dataManager?.setPhysicalActivityDisclosureShown(true)
                alert.show()
            }
            dallanexPermissionAlertDialog = alert
        }
    }

    private fun askPhoneStateAccess() {
        // Same rule as askLocation, using the phone-state disclosure flag.
        if (activityInstance !is MkaListActivity && dataManager?.isPhoneStateDisclosureShown != false) return

        activityInstance?.let { activity ->
            dallanexPermissionAlertDialog?.dismissDialog()
            val builder = activity.alert(
                context.resources.getString(R.string.mka_phone_state_access_description),
                context.resources.getString(R.string.mka_phone_state_access)
            ) {
                positiveButton(context.resources.getString(R.string.common_allow), DallanexHelperAskPhoneStateAccessClosure1x1x1(activity, this@DallanexHelper))
                negativeButton(context.resources.getString(R.string.common_cancel), DallanexHelperAskPhoneStateAccessClosure1x1x2)
            }
            val alert = builder.build()
            if (activityInstance?.isFinishing == false) {
                dataManager?.setPhoneStateDisclosureShown(true)
                alert.show()
            }
            dallanexPermissionAlertDialog = alert
        }
    }

    /**
     * The constructor is internal; the companion extends SingletonHolder typed on DallanexHelper
     * and Context, built with DallanexHelperCompanionClosure.
     */
    companion object :
        SingletonHolder<DallanexHelper, Context>(DallanexHelperCompanionClosure)
}
