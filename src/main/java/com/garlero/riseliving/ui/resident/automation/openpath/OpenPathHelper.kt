/*
 * Drives a mobile access SDK (OpenpathMobileAccessCore) through a fixed chain of steps: register
 * the user with the backend, fetch a mobile access token, provision the SDK with that token, then
 * start scanning for doors. Each step's progress goes into the string openPathState and is posted
 * to OpenPathViewModel's LiveData. Backend replies arrive as LiveData watched by two
 * forever-observers that store results in DataManager and call callProvision. SDK callbacks
 * (onProvisionResponse, onStartResponse, onUnprovisionResponse) carry the chain on. Callers must
 * hand in the app, DB/data helpers, activity and view model first, because every use of them is
 * null-skipped with ?.
 */
package com.garlero.riseliving.ui.resident.automation.openpath

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.norvevik.mobileaccesscore.OpenpathItem
import com.norvevik.mobileaccesscore.OpenpathLocationStatus
import com.norvevik.mobileaccesscore.OpenpathLockdownPlan
import com.norvevik.mobileaccesscore.OpenpathMobileAccessCore
import com.norvevik.mobileaccesscore.OpenpathOrderingItem
import com.norvevik.mobileaccesscore.OpenpathProvisionResponse
import com.norvevik.mobileaccesscore.OpenpathRequestResponse
import com.norvevik.mobileaccesscore.OpenpathResponse
import com.norvevik.mobileaccesscore.OpenpathStartResponse
import com.norvevik.mobileaccesscore.OpenpathUserSettings
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.models.common.mobilekey.openpath.AddOpenPathUserResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.common.repository.AccessLogRepositoryImpl
import com.garlero.riseliving.ui.resident.automation.openpath.model.OpenPathData
import com.garlero.riseliving.ui.resident.automation.openpath.repository.OpenPathRepository
import com.garlero.riseliving.ui.resident.automation.openpath.viewmodels.OpenPathViewModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.SingletonHolder

import kotlin.concurrent.thread

import org.json.JSONObject

import timber.log.Timber

/**
 * Serves as the SDK's event handler and as the app-facing controller; the constructor is internal,
 * so code outside the module goes through the companion object.
 */
class OpenPathHelper internal constructor(val context: Context) : OpenpathMobileAccessCore.OpenpathEventHandler {

    private val TAG = "OpenPathHelper"

    /**
     * Holds the state machine value, one of "IDEAL", "REGISTER_PROGRESS", "REGISTER_SUCCESS",
     * "MOBILE_TOKEN_PROGRESS", "MOBILE_TOKEN_SUCCESS", "PROVISION_PROCESSING",
     * "PROVISION_SUCCESS", "PROVISION_FAILED", "SCANNING_PROGRESS", "SCANNING_SUCCESS",
     * "SCANNING_FAILED" or "RESET_PROGRESS"; the "...PROGRESS" values act as guards against
     * starting the same step twice. "REGISTER_FAILED" and "MOBILE_TOKEN_FAILED" are only posted to
     * the view model and are never stored here.
     */
    var openPathState = "IDEAL"
    private var appInstance: Application? = null
    private var activityInstance: BaseActivity? = null
    /**
     * Set true by every onStartResponse, even a failed one, and set false by onInit and
     * resetOpenPath; restartOpenPath refuses to run unless it is true.
     */
    private var isServiceStarted = false
    /**
     * Set true when a chain step begins and cleared on failures and at the end of onStartResponse;
     * only resetOpenPathSetup reads it, so a reset request is ignored while a chain is in flight.
     */
    private var isResetInProgress = false
    private var dataManager: DataManager? = null
    private var dbHelper: DBHelper? = null
    private var openPathViewModel: OpenPathViewModel? = null
    /**
     * Filled only while a view model is attached, and handed out live (not copied) by
     * getOpenPathDoorList.
     */
    private var openPathItemList = ArrayList<OpenpathItem>()
    /**
     * Always mirrors the latest sorted door list, whether or not a view model is attached;
     * sendLockFeedback serializes it into the feedback text.
     */
    private val openPathItemCacheList = ArrayList<OpenpathItem>()
    /**
     * Replaced on each registerUser call, so removeRegisterObserver detaches from the most recent
     * request's LiveData.
     */
    private var mutableAddUserResponseLiveData = MutableLiveData<AddOpenPathUserResponse>()
    private var mutableMobileAccessTokenResponseLiveData = MutableLiveData<AddOpenPathUserResponse>()
    private val accessLogRepository = AccessLogRepositoryImpl()
    private val openPathRepository = OpenPathRepository()

    // Register OpenPath Data User observer
    private val registerUserDataObserver = Observer<AddOpenPathUserResponse> { result ->
        if (!result?.openPathData?.token.isNullOrEmpty()) {
            dataManager?.openPathUserRegister = true
            dataManager?.openPathMobileAccessToken = result?.openPathData?.token
            dataManager?.openPathTokenCreatedTime = BaseUtil.getCurrentTimeInMilliSecond()
            openPathState = "REGISTER_SUCCESS"
            openPathViewModel?.observeOnOpenPathState()?.postValue(openPathState)
            callProvision()
        }else {
            isResetInProgress = false
            result?.msg?.let { errorMessage ->
                activityInstance?.showSnackBarMessage(errorMessage)
            }
            openPathState = "IDEAL"
            openPathViewModel?.observeOnOpenPathState()?.postValue("REGISTER_FAILED")
        }
        // Detaches after the first delivery, because the observer is attached with observeForever.
        removeRegisterObserver()
    }

    // Mobile Access Token observer
    private val openPathTokenDataObserver = Observer<AddOpenPathUserResponse> { result ->
        logOpenPathInfo("openPathTokenDataObserver - Token received: " + !result?.openPathData?.token.isNullOrEmpty())
        // Same success test as registration, but failure returns the state to "REGISTER_SUCCESS"
        // rather than "IDEAL", so the user stays treated as registered and getOpenPathToken's
        // guard lets a retry through.
        if (!result?.openPathData?.token.isNullOrEmpty()) {
            dataManager?.openPathMobileAccessToken = result?.openPathData?.token
            dataManager?.openPathTokenCreatedTime = BaseUtil.getCurrentTimeInMilliSecond()
            openPathState = "MOBILE_TOKEN_SUCCESS"
            openPathViewModel?.observeOnOpenPathState()?.postValue("MOBILE_TOKEN_SUCCESS")
            callProvision()
        }else {
            isResetInProgress = false
            result?.msg?.let { errorMessage ->
                activityInstance?.showSnackBarMessage(errorMessage)
            }
            openPathState = "REGISTER_SUCCESS"
            openPathViewModel?.observeOnOpenPathState()?.postValue("MOBILE_TOKEN_FAILED")
        }
        removeMobileTokenObserver()
    }

    override fun onInit() {
        logOpenPathInfo("onInit")
        // The SDK has (re)initialized, so any earlier start no longer counts, and restartOpenPath
        // is blocked until a new onStartResponse.
        isServiceStarted = false
    }

    override fun onProvisionResponse(provisionResponse: OpenpathProvisionResponse) {
        logOpenPathInfo("onProvisionResponse - provisionResponse.hasErr(): ${provisionResponse.hasError()}, Code: ${provisionResponse.error?.code}, Fail Message: ${provisionResponse.error?.message}")
        // Caches the response for feedback before branching, so failed provisions are recorded
        // too.
        updateOpenPathCacheData(provisionResponse = provisionResponse)
        if (provisionResponse.hasError()) {
            isResetInProgress = false
            logOpenPathInfo("onProvisionResponse - Provision failed")
            // callUnProvision runs clearOpenPathData, which resets the state to "IDEAL"; the lines
            // below then overwrite it with "PROVISION_FAILED".
            callUnProvision()
            // Dropping the token makes the next callProvision fetch a fresh one instead of
            // retrying with this token.
            dataManager?.openPathMobileAccessToken = null
            openPathState = "PROVISION_FAILED"
            openPathViewModel?.observeOnOpenPathState()?.postValue(openPathState)
        }else {
            logOpenPathInfo("onProvisionResponse - Provision Success, provisionResponse.user?.id: ${provisionResponse.user?.id}")
            provisionResponse.user?.id?.let { openPathUsrId ->
                dataManager?.openPathUserId = openPathUsrId
            }
            openPathState = "PROVISION_SUCCESS"
            dataManager?.openPathProvision = true
            openPathViewModel?.observeOnOpenPathState()?.postValue(openPathState)
            // Provisioning succeeded, so scanning is scheduled; the state is already
            // "PROVISION_SUCCESS", which startOpenPath's guard lets through.
            startOpenPath()
        }
    }

    override fun onItemsUpdated(openPathItemList: ArrayList<OpenpathItem>?) {
        logOpenPathInfo("onItemsUpdated - doorList Size: ${openPathItemList?.size}")
        // onItemsUpdated and onItemsSet share one path; the ordering list passed to onItemsSet is
        // not used.
        updateOpenPathDoorItemList(openPathItemList = openPathItemList)
    }

    override fun onItemsSet(openPathItemList: ArrayList<OpenpathItem>?, orderingList: ArrayList<OpenpathOrderingItem>?) {
        logOpenPathInfo("onItemsSet - doorList Size: ${openPathItemList?.size}")
        updateOpenPathDoorItemList(openPathItemList = openPathItemList)
    }

    override fun onUnlockResponse(openpathRequestResponse: OpenpathRequestResponse?) {
        logOpenPathInfo("onUnlockResponse - statusCode: ${openpathRequestResponse?.statusCode}, requestId: ${openpathRequestResponse?.requestId}, intCode: ${openpathRequestResponse?.intCode}")
        // A status code of exactly 200 logs a successful access; any other code, or a null
        // response, logs a failure.
        saveAccessLog(
            openpathRequestResponse?.statusCode == 200
        )
    }
    override fun onBatteryOptimizationStatusChanged(isOptimized:Boolean) {
    }

    override fun onBluetoothStatusChanged(isBluetoothConnect:Boolean, isBluetoothAvailable:Boolean) {
    }

    override fun onOverrideResponse(response: OpenpathRequestResponse?) {
    }

    override fun onRevertResponse(response: OpenpathRequestResponse?) {
    }

    override fun onUserSettingsSet(userSettings: OpenpathUserSettings) {
    }

    override fun onInternetStatusChanged(isInternetConnected:Boolean) {
    }

    override fun onFeedbackResponse(response: OpenpathResponse?) {
    }

    override fun onEvent(event: JSONObject?) {
    }

    override fun onLockdownPlansSet(lockdownPlans: ArrayList<OpenpathLockdownPlan>?) {
    }

    override fun onTriggerLockdownPlanResponse(response: OpenpathRequestResponse?) {
    }

    override fun onRevertLockdownPlanResponse(response: OpenpathRequestResponse?) {
    }

    /**
     * Receives the result of the start scheduled by startOpenPath, records it, sets the scanning
     * state and asks for any missing SDK authorizations.
     */
    override fun onStartResponse(startResponse: OpenpathStartResponse) {
        // Device started
        logOpenPathInfo("onStartResponse - startResponse.hasErr(): ${startResponse.hasError()}, Code: ${startResponse.error?.code}, message: ${startResponse.error?.message}, exception: ${startResponse.error?.exception}")
        updateOpenPathCacheData(startResponse = startResponse)
        // Set before the error check, so the service counts as started even after a failed start,
        // and restartOpenPath can retry it.
        isServiceStarted = true
        if (startResponse.hasError()) {
            logOpenPathInfo("onStartResponse - Operation Failed")
            // Error code "2-101" is handled like a provisioning failure. The code unprovisions,
            // drops the token, empties both door lists and posts the empty list so the UI clears,
            // then shows the provision-failed message.
            if (startResponse.error?.code == "2-101") {
                logOpenPathInfo("onStartResponse - Operation Failed because of Provision failed")
                callUnProvision()
                dataManager?.openPathMobileAccessToken = null
                openPathItemList.clear()
                openPathItemCacheList.clear()
                openPathViewModel?.observeOnOpenPathDoorList()?.postValue(openPathItemList)
                openPathState = "PROVISION_FAILED"
                openPathViewModel?.observeOnOpenPathState()?.postValue(openPathState)
                activityInstance?.showSnackBarMessage(context.resources.getString(R.string.openpath_provision_failed))
            }else {
                // Any other start error leaves provisioning in place and only reports
                // "SCANNING_FAILED" with the SDK's message.
                openPathState = "SCANNING_FAILED"
                openPathViewModel?.observeOnOpenPathState()?.postValue(openPathState)
                startResponse.error?.message?.let { openPathMsg ->
                    activityInstance?.showSnackBarMessage(openPathMsg)
                }
            }
        }else {
            logOpenPathInfo("onStartResponse - Operation Success")
            openPathState = "SCANNING_SUCCESS"
            openPathViewModel?.observeOnOpenPathState()?.postValue(openPathState)
        }
        // Cleared on every outcome, so a reset can be requested again once a start attempt has
        // finished.
        isResetInProgress = false
        // Authorization requests need an activity; without one this step is skipped entirely. Each
        // authorization status below zero triggers a requestAuthorization for its type.
        if (activityInstance != null) {
            val status = OpenpathMobileAccessCore.getInstance().authorizationStatuses
            for (openStatus in status) {
                println("${openStatus.type} ${openStatus.status}")
                if (openStatus.status < 0) {
                    logOpenPathInfo("onStartResponse - requestAuthorization before")
                    OpenpathMobileAccessCore.getInstance().requestAuthorization(
                        activityInstance,
                        openStatus.type
                    )
                    logOpenPathInfo("onStartResponse - requestAuthorization after")
                }
            }
        }
    }

    override fun onNotificationClicked(itemType: String, itemId: Int) {
        // Do nothing
    }

    override fun onLocationStatusChanged(locationStatus: OpenpathLocationStatus) {
        // do nothing
    }

    override fun onUnprovisionResponse() {
        logOpenPathInfo("onUnprovisionResponse")
        // Acts only when the unprovision came from resetOpenPathSetup. callUnProvision clears the
        // state to "IDEAL" before unprovisioning, and its callers then overwrite it, so those
        // responses do nothing here.
        if (openPathState == "RESET_PROGRESS") {
            openPathState = "IDEAL"
            // Requests a new token, which leads through openPathTokenDataObserver to callProvision
            // and a fresh provision.
            getOpenPathToken()
        }
    }

    /**
     * Pass the app instance to openPath
     */
    fun initApp(app: App) {
        appInstance = app
    }

    /**
     * Pass the DB and DataModel instance to openPath
     */
    fun initDataHelper(dbHelper: DBHelper, dataManager: DataManager) {
        this.dbHelper = dbHelper
        this.dataManager = dataManager
    }

    /**
     * Pass the Activity instance to openPath
     */
    fun updateActivityLink(activity: BaseActivity?) {
        // Passing null is allowed, but snackbars, authorization requests and all Realm cache
        // writes and deletes run through this activity, so they are silently skipped while it is
        // null.
        activityInstance = activity
    }

    fun isOpenPathServiceStarted(): Boolean {
        return isServiceStarted
    }

    fun getOpenPathDoorList(): ArrayList<OpenpathItem>? {
        // Returns the internal list itself, so callers see later clears and refills.
        return openPathItemList
    }

    /**
     * Copies the given items into the existing list; null just empties it.
     */
    fun setOpenPathDoorList(openPathItemList: ArrayList<OpenpathItem>?) {
        this.openPathItemList.clear()
        openPathItemList?.let { this.openPathItemList.addAll(it) }
    }

    fun updateOpenPathModel(openPathViewModel: OpenPathViewModel?) {
        this.openPathViewModel = openPathViewModel
    }

    /**
     * Reset OpenPath Setup
     */
    fun resetOpenPathSetup() {
        // Runs only when no chain step is in flight, the property uses this integration
        // (dbHelper.isOpenPathProperty) and scanning is not being scheduled. If provisioned, it
        // waits 3000 ms, unprovisions, and onUnprovisionResponse then fetches a token. If not
        // provisioned, it cancels any pending start and fetches a token at once.
        logOpenPathInfo("resetOpenPathSetup")
        if (!isResetInProgress) {
            if (dbHelper?.isOpenPathProperty == true && openPathState != "SCANNING_PROGRESS") {
                isResetInProgress = true
                // Captured before clearOpenPathData, which sets dataManager.openPathProvision to
                // false.
                val isProvision = dataManager?.isOpenPathProvisionSet == true
                logOpenPathInfo("resetOpenPathSetup - Reset Start")
                clearOpenPathData()
                openPathState = "RESET_PROGRESS"
                openPathViewModel?.observeOnOpenPathState()?.postValue(openPathState)
                // Cancels an earlier pending reset, so repeated resets leave only one delayed
                // unprovision.
                resetHandler.removeCallbacks(resetOpenPathRunnableCode)
                if (isProvision) {
                    resetHandler.postDelayed(resetOpenPathRunnableCode, 3000)
                }else {
                    openPathStartHandler.removeCallbacks(startOpenPathRunnableCode)
                    openPathState = "IDEAL"
                    getOpenPathToken()
                }
                logOpenPathInfo("resetOpenPathSetup - Reset End Statement")
            }
        }
    }

    /**
     * Initialize the OpenPath SDK with the app instance
     * */
    fun initializeOpenPath() {
        logOpenPathInfo("initializeOpenPath - appInstance: $appInstance")
        // Does nothing until initApp has supplied the application; exceptions from the SDK init
        // are printed and swallowed. Passing this registers the helper as the receiver of every
        // SDK callback.
        try {
            appInstance?.let {
                OpenpathMobileAccessCore.getInstance().init(it,
                    this
                )
                logOpenPathInfo("initializeOpenPath - After the SDK initialize")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Register User on OpenPath
     */
    fun registerUser() {
        logOpenPathInfo("registerUser - Start")
        // A null dataManager fails the == false check, so registration needs a DataManager whose
        // isOpenPathUserRegistered is explicitly false.
        if (dbHelper?.isOpenPathProperty == true && openPathState != "REGISTER_PROGRESS") {
            if (dataManager?.isOpenPathUserRegistered == false) {
                logOpenPathInfo("registerUser - Inside registering")
                openPathState = "REGISTER_PROGRESS"
                isResetInProgress = true
                // Swaps in the new request's LiveData before observing it, which keeps
                // removeRegisterObserver pointed at this request.
                mutableAddUserResponseLiveData = openPathRepository.registerUserOnOpenPath(dataManager?.endPointID)
                mutableAddUserResponseLiveData.observeForever(registerUserDataObserver)
                openPathViewModel?.observeOnOpenPathState()?.postValue(openPathState)
            }
        }
    }

    /**
     * Get OpenPath Mobile Access Token
     */
    fun getOpenPathToken() {
        logOpenPathInfo("getOpenPathToken - Start")
        // Requires an already-registered user; a success in openPathTokenDataObserver continues to
        // callProvision.
        if (dbHelper?.isOpenPathProperty == true && openPathState != "MOBILE_TOKEN_PROGRESS") {
            if (dataManager?.isOpenPathUserRegistered == true) {
                logOpenPathInfo("getOpenPathToken - Inside fetching")
                openPathState = "MOBILE_TOKEN_PROGRESS"
                isResetInProgress = true
                mutableMobileAccessTokenResponseLiveData = openPathRepository.getOpenPathToken(dataManager?.endPointID)
                mutableMobileAccessTokenResponseLiveData.observeForever(openPathTokenDataObserver)
                openPathViewModel?.observeOnOpenPathState()?.postValue(openPathState)
            }
        }
    }

    /**
     * Check OpenPath Integration
     * to decide whether to unprovision the sdk
     */
    fun checkOpenPathIntegration() {
        // Do unprovision if openPath is not integrated and provision is set
        if (dbHelper?.isOpenPathProperty == false && dataManager?.isOpenPathProvisionSet == true) {
            callUnProvision()
        }
    }

    /**
     * Separate main-thread handlers let the delayed reset and the delayed start be cancelled
     * independently.
     */
    private val resetHandler = Handler(Looper.getMainLooper())
    private val openPathStartHandler = Handler(Looper.getMainLooper())
    private val startOpenPathRunnableCode: Runnable = Runnable {
        // Runs OpenPathHelperStartOpenPathRunnableCodeClosure1x1 on a new background thread, so
        // that work stays off the main looper.
        thread(block = OpenPathHelperStartOpenPathRunnableCodeClosure1x1(this))
    }

    private val resetOpenPathRunnableCode: Runnable = Runnable {
        resetUnProvision()
    }

    /**
     * Call or Recall OpenPath start method
     */
    fun restartOpenPath() {
        try {
            // Only re-runs a start that has already answered once (isServiceStarted). The state is
            // set to "SCANNING_PROGRESS" without posting it to the view model, and
            // OpenPathHelperRestartOpenPathClosure runs on a new thread.
            if (dbHelper?.isOpenPathProperty == true && isServiceStarted && openPathState != "SCANNING_PROGRESS") {
                logOpenPathInfo("restartOpenPath - Starting")
                openPathState = "SCANNING_PROGRESS"
                thread(block = OpenPathHelperRestartOpenPathClosure)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Start OpenPath Service
     */
    fun startOpenPath() {
        try {
            logOpenPathInfo("startOpenPath")
            // Set even when the guard below skips scheduling, which keeps resets blocked until
            // onStartResponse clears it.
            isResetInProgress = true
            if (openPathState != "SCANNING_PROGRESS") {
                openPathState = "SCANNING_PROGRESS"
                openPathViewModel?.observeOnOpenPathState()?.postValue(openPathState)
                openPathStartHandler.removeCallbacks(startOpenPathRunnableCode)
                // Replaces any pending start with one 1500 ms later; the SDK answers in
                // onStartResponse.
                openPathStartHandler.postDelayed(startOpenPathRunnableCode, 1500)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Provision OpenPathSDK with Mobile Access Token
     * if already provisioned then start the service else call provision
     */
    fun callProvision() {
        // Has three branches. With no stored token, it fetches one, and the token observer calls
        // back here. In state "PROVISION_SUCCESS", it goes straight to starting. Otherwise it
        // provisions with the stored token, and the result arrives in onProvisionResponse.
        logOpenPathInfo("callProvision - hasOpenPathMobileAccessToken: ${!dataManager?.openPathMobileAccessToken.isNullOrEmpty()}")
        if (dataManager?.openPathMobileAccessToken.isNullOrEmpty()) {
            getOpenPathToken()
        } else {
            if (openPathState == "PROVISION_SUCCESS") {
                startOpenPath()
            } else {
                isResetInProgress = true
                openPathState = "PROVISION_PROCESSING"
                openPathViewModel?.observeOnOpenPathState()?.postValue(openPathState)
                try {
                    logOpenPathInfo("callProvision - Start")
                    OpenpathMobileAccessCore.getInstance()?.provision("Acme",  dataManager?.openPathMobileAccessToken)
                    logOpenPathInfo("callProvision - After method call")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Stop OpenPath by calling UnProvision and clear its data
     */
    fun callUnProvision() {
        logOpenPathInfo("callUnProvision - Start")
        // Reads the provision flag before clearOpenPathData resets it, so the SDK is unprovisioned
        // only if it was provisioned going in.
        var status = false
        try {
            // Cancels a pending delayed start so scanning cannot begin after the unprovision.
            openPathStartHandler.removeCallbacks(startOpenPathRunnableCode)
            status = dataManager?.isOpenPathProvisionSet == true
            clearOpenPathData()
            if (status) {
                OpenpathMobileAccessCore.getInstance()?.unprovision()
            }
            isResetInProgress = false
            logOpenPathInfo("callUnProvision - After")
        } catch (e: Exception) {
            e.printStackTrace()
            logOpenPathInfo("callUnProvision - Exception: ${e.printStackTrace()}")
        }
    }

    /**
     * Unlike callUnProvision, this calls the SDK unprovision unconditionally and leaves the state
     * and flags alone. The "RESET_PROGRESS" state must therefore survive until
     * onUnprovisionResponse.
     */
    private fun resetUnProvision() {
        logOpenPathInfo("resetUnProvision - Start")
        try {
            openPathStartHandler.removeCallbacks(startOpenPathRunnableCode)
            OpenpathMobileAccessCore.getInstance()?.unprovision()
            logOpenPathInfo("resetUnProvision - After")
        } catch (e: Exception) {
            e.printStackTrace()
            logOpenPathInfo("resetUnProvision - Exception: ${e.printStackTrace()}")
        }
    }

    /**
     * Resets in-memory state and flags, deletes the cached Realm record for the current user id,
     * then detaches both backend observers so late replies cannot restart the chain.
     */
    private fun clearOpenPathData() {
        resetOpenPath()
        clearOpenPathLogCache()
        removeRegisterObserver()
        removeMobileTokenObserver()
    }

    /**
     * OpenPath Lock Event
     */
    fun openDoorLock(doorType: String, doorId: Int) {
        logOpenPathInfo("openDoorLock - doorType: $doorType, doorId: $doorId")
        // Derives the request id from the current time; the SDK reports the outcome through
        // onUnlockResponse, which records an access log.
        val tempRequestId = System.currentTimeMillis().toInt()
        OpenpathMobileAccessCore.getInstance().unlock(doorType, doorId, tempRequestId, 500)
    }

    fun sendLockFeedback() {
        // Builds a feedback text from the cached Realm record: user id, organisation, provision
        // and start responses, plus the door list as JSON when one is cached. Without a valid
        // record it sends the fixed "not started" text. It sends only with a network connection,
        // and either way shows a toast.
        if (dbHelper?.isOpenPathProperty == true) {
            var openPathStartMsg = "OpenPath setup not started"
            val getRealmOpenPathData: OpenPathData? = dbHelper?.getObjectByClass(OpenPathData::class.java)
            if (getRealmOpenPathData?.isValid == true) {
                openPathStartMsg  =  getRealmOpenPathData.userId + getRealmOpenPathData.organisationId + getRealmOpenPathData.provisionResponse + getRealmOpenPathData.startResponse
                if (openPathItemCacheList.isNotEmpty()) {
                    val doorListStr = "OpenPath DoorList Response is: ${BaseUtil.toJson(openPathItemCacheList)}\n"
                    openPathStartMsg  +=  doorListStr
                }
            }
            logOpenPathInfo("sendLockFeedback - feedBackMessage: $openPathStartMsg")
            var toastMsg = context.resources.getString(R.string.mka_lock_sent_success)
            if (BaseUtil.checkConnection(context)) {
                OpenpathMobileAccessCore.getInstance().sendFeedback(context.resources.getString(R.string.mka_open_path_log_title), openPathStartMsg)
            } else {
                toastMsg = context.resources.getString(R.string.common_enable_internet)
            }
            Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Deletes the cached OpenPathData whose id equals the stored user id as a string. The delete
     * runs on the UI thread through the activity, so it does not happen without one, and Realm
     * errors are only logged.
     */
    private fun clearOpenPathLogCache() {
        activityInstance?.runOnUiThread {
            if (dbHelper != null) {
                val openPathUsrId = dataManager?.openPathUserId
                val openPathUsrIdStr = openPathUsrId?.toString()
                try {
                    dbHelper?.mRealm?.executeTransaction { realm ->
                        realm.where(OpenPathData::class.java).equalTo("id", openPathUsrIdStr)?.findAll()?.deleteAllFromRealm()
                    }
                } catch (e: Exception) {
                    Timber.d("Exception deleteCache " + e.message)
                }
            }
        }
    }

    /**
     * Chooses the record id in order: the DataManager user id if it is non-null and non-zero, else
     * the provision response user id if it is non-zero, else the start response user id. For
     * example, with a stored id of 0 and a provision user id of 42, the record is keyed "42".
     */
    private fun updateOpenPathCacheData(provisionResponse: OpenpathProvisionResponse? = null, startResponse: OpenpathStartResponse? = null) {
        var openPathProvisionMsg: String? = null
        var openPathStartMsg: String? = null
        val openPathUsrId = when {
            dataManager?.openPathUserId != null && dataManager?.openPathUserId != 0 -> {
                dataManager?.openPathUserId
            }
            provisionResponse?.user?.id != null && provisionResponse.user?.id != 0 -> {
                provisionResponse.user?.id
            }
            else -> {
                startResponse?.user?.id
            }
        }
        if (provisionResponse != null) {
            val provisionData = JSONObject()
            val provisionDataObj = JSONObject()
            // Each present part of the provision response is serialized to JSON through
            // BaseUtil.toJson and nested under "data".
            provisionResponse.user?.let { provisionDataObj.put("user", JSONObject(BaseUtil.toJson(it))) }
            provisionResponse.credential?.let { provisionDataObj.put("credential", JSONObject(BaseUtil.toJson(it))) }
            provisionResponse.environment?.let { provisionDataObj.put("environment", JSONObject(BaseUtil.toJson(it))) }
            provisionDataObj.put("entryCount",provisionResponse.entryCount)
            if (provisionResponse.hasError()) {
                val errorObj : JSONObject
                if (provisionResponse.error != null) {
                    errorObj = JSONObject(BaseUtil.toJson(provisionResponse.error))
                }else {
                    // Used when the response reports an error but carries no error object, so the
                    // cached text still shows a failure.
                    errorObj = JSONObject("""{"msg":"OpenPath Provision Error"}""")
                }
                provisionDataObj.put("error",errorObj)
            }
            provisionData.put("data", provisionDataObj)
            openPathProvisionMsg = "OpenPath Provisioned Response is: ${provisionData}\n"
        }
        if (startResponse != null) {
            val startData = JSONObject()
            // The whole start response is serialized under "data" without picking fields.
            startData.put("data", JSONObject(BaseUtil.toJson(startResponse)))
            openPathStartMsg = "OpenPath StartService Response is: ${startData}\n"
        }
        // Writes inside a Realm transaction on the UI thread. It loads the existing record for the
        // id, or creates one and fills in its id and user line. Only non-empty messages overwrite
        // fields, so a later start response keeps the earlier provision text in the same record.
        activityInstance?.runOnUiThread {
            dbHelper?.mRealm?.executeTransaction { realm ->
                val openPathData = dbHelper?.mRealm?.where(OpenPathData::class.java)
                    ?.equalTo("id", openPathUsrId?.toString())
                    ?.findFirst() ?: OpenPathData()
                if (openPathData.id.isNullOrEmpty()) {
                    openPathData.id = openPathUsrId?.toString()
                    openPathData.userId = "OpenPath User ID: $openPathUsrId\n"
                }
                if (!openPathProvisionMsg.isNullOrEmpty()) {
                    openPathData.provisionResponse = openPathProvisionMsg
                    provisionResponse?.user?.org?.let { org ->
                        openPathData.organisationId = "OpenPath Organisation ID is: ${org.id}\n"
                    }
                }
                if (!openPathStartMsg.isNullOrEmpty()) {
                    openPathData.startResponse = openPathStartMsg
                }
                dbHelper?.mRealm?.copyToRealmOrUpdate(openPathData)
            }
        }
    }

    private fun resetOpenPath() {
        // Clears provisioning flags, lists and state but leaves the stored access token and
        // registration flag in DataManager as they are.
        dataManager?.openPathTokenCreatedTime = 0
        dataManager?.openPathProvision = false
        isServiceStarted = false
        openPathItemList.clear()
        openPathItemCacheList.clear()
        openPathState = "IDEAL"
    }

    /**
     * Update doorList observer
     */
    private fun updateOpenPathDoorItemList(openPathItemList: ArrayList<OpenpathItem>?) {
        // Ignores door updates only when the provision flag is explicitly false; a null
        // dataManager lets them through.
        if (dataManager?.isOpenPathProvisionSet == false) {
            return
        }
        openPathItemList?.let { list ->
            this.openPathItemList.clear()
            openPathItemCacheList.clear()
            if (list.size > 1) {
                // Sorts the SDK-supplied list in place with OpenPathHelperClosure2, so the cache,
                // the view model and the helper list all see the same order.
                list.sortWith(OpenPathHelperClosure2())
            }
            openPathItemCacheList.addAll(list)
            // Posts the sorted list instance received from the SDK, not a copy.
            openPathViewModel?.observeOnOpenPathDoorList()?.postValue(list)
            if (openPathViewModel != null) {
                this.openPathItemList.addAll(list)
            }
        }
    }

    private fun saveAccessLog(status: Boolean) {
        val accessLogRequest = AccessLogRequest()
        // Fixed platformType and accessType codes go with each log; only status changes between
        // calls.
        accessLogRequest.platformType = 3
        accessLogRequest.status = status
        accessLogRequest.accessType = 14
        accessLogRepository.saveAccessLog(accessLogRequest)
    }

    private fun removeRegisterObserver() {
        mutableAddUserResponseLiveData.removeObserver(registerUserDataObserver)
    }

    private fun removeMobileTokenObserver() {
        mutableMobileAccessTokenResponseLiveData.removeObserver(openPathTokenDataObserver)
    }

    /**
     * Common Log Method
     */
    internal fun logOpenPathInfo(logMessage: String) {
        // Snapshots the state and flags so every debug line shows the conditions the guards depend
        // on.
        val openPathState = this.openPathState
        val isOpenPathProvisionSet = dataManager?.isOpenPathProvisionSet
        val isOpenPathUserRegistered = dataManager?.isOpenPathUserRegistered
        val isOpenPathProperty = dbHelper?.isOpenPathProperty
        val isServiceStarted = this.isServiceStarted
        Timber.d("OpenPathHelper - $logMessage, openPathState: $openPathState, isOpenPathProvisionSet: $isOpenPathProvisionSet, isOpenPathUserRegistered: $isOpenPathUserRegistered, isOpenPathProperty(): $isOpenPathProperty, isServiceStarted: $isServiceStarted")
    }

    /**
     * The companion extends SingletonHolder with the helper and Context types and passes
     * OpenPathHelperCompanionClosure; outside callers obtain the helper through it.
     */
    companion object : SingletonHolder<OpenPathHelper, Context>(OpenPathHelperCompanionClosure)

}
