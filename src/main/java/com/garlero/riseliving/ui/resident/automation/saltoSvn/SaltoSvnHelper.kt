/*
 * Opens doors with a mobile key over the JustinBle SDK and handles the related user registration,
 * key fetching and door listing through a single shared instance. The decrypted key is cached in
 * memory and the progress of each flow is kept in the saltoState string, which updateState also
 * posts to the view model's LiveData. Registration, key and door results come from view model
 * LiveData attached with observeForever, and each observer detaches itself after its first
 * emission. initDataHelper and updateSaltoSvnViewModel must be called before the other methods,
 * because a null dbHelper, dataManager or view model makes most gating checks fail and the calls
 * do nothing.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn

import android.content.Context

import androidx.lifecycle.Observer

import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.common.repository.AccessLogRepositoryImpl
import com.garlero.riseliving.ui.resident.automation.saltoSvn.interfaces.SaltoLockListener
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoor
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnMKeyDataResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import com.saltosystems.justinmobile.sdk.ble.IJustinBleResultAndDiscoverCallbacks
import com.saltosystems.justinmobile.sdk.ble.JustinBle
import com.saltosystems.justinmobile.sdk.common.OpResult
import com.saltosystems.justinmobile.sdk.exceptions.JustinException
import com.saltosystems.justinmobile.sdk.model.MobileKey
import com.saltosystems.justinmobile.sdk.model.Result

import timber.log.Timber

/**
 * The constructor is private, so instances come only through the companion SingletonHolder, which
 * is built from this constructor.
 */
class SaltoSvnHelper private constructor(val context: Context) {

    /**
     * Receives the found, open and failure callbacks. removeSaltoLockListener, stopScanning and
     * stopSaltoProcess all clear it.
     */
    private var saltoLockListener: SaltoLockListener? = null
    /**
     * Decrypted key kept in memory. Null means it has not been loaded yet, and getSaltoMkeyData
     * fills it lazily.
     */
    private var saltoMkeyData: String? = null
    private var saltoSvnViewModel: SaltoSvnViewModel? = null

    /**
     * "IDEAL" means idle. Direct assignments change only this field, while updateState also
     * publishes the new value.
     */
    private var saltoState:String = "IDEAL"

    private val accessLogRepository: AccessLogRepositoryImpl = AccessLogRepositoryImpl()
    /**
     * Replaced in place rather than reassigned, so references held elsewhere see each change. An
     * empty list lets fetchDoorsListing request doors.
     */
    val saltoSvnDoorsList = ArrayList<SaltoSvnDoor>()
    private var dbHelper: DBHelper? = null
    private var dataManager: DataManager? = null
    private var activityInstance: BaseActivity? = null

    companion object : SingletonHolder<SaltoSvnHelper, Context>(::SaltoSvnHelper)

    fun initDataHelper(dbHelper: DBHelper?, dataManager: DataManager?){
        this.dbHelper = dbHelper
        this.dataManager = dataManager
    }

    fun updateActivityLink(activity: BaseActivity){
        this.activityInstance = activity
    }

    fun updateSaltoSvnViewModel(saltoSvnViewModel: SaltoSvnViewModel?){
        this.saltoSvnViewModel = saltoSvnViewModel
    }

    fun setSaltoSvnDoorList(doorList:ArrayList<SaltoSvnDoor>){
        saltoSvnDoorsList.clear()
        saltoSvnDoorsList.addAll(doorList)
    }

    fun removeSaltoLockListener(){
        this.saltoLockListener = null
    }

    /**
     * The listener is stored before the guard, so a call that returns early still replaces the old
     * listener, and calling with no argument clears it. The guard reads only the cached field and
     * never loads the key, so the key must already be loaded, for example by startScanning. The
     * guard also returns if dataManager is inactive, this is not a Salto property, the
     * mob_access_key feature is missing, or an opening is already in progress.
     */
    fun addSaltoLockListener(listener: SaltoLockListener? = null){
        logSaltoSvnInfo("addSaltoLockListener - saltoState:"+saltoState+", SaltoMkey exists: ${!saltoMkeyData.isNullOrEmpty()}")
        try {
            saltoLockListener = listener
            if (saltoMkeyData.isNullOrEmpty() || dataManager?.isActive() != true || dbHelper?.isSaltoSvnProperty() != true || dbHelper?.getFeatureBySlugFromDB("mob_access_key") == null || saltoState == "DOOR_OPEN_PROGRESS"){
                return
            }
            fetchDoorsListing()
            // The state is set before startOpening, so a second call made while this opening runs
            // is turned away by the guard.
            saltoState = "DOOR_OPEN_PROGRESS"
            logSaltoSvnInfo("addSaltoLockListener - startOpening")
            JustinBle.getInstance(context)?.startOpening(MobileKey(saltoMkeyData), object: IJustinBleResultAndDiscoverCallbacks {
                override fun onSuccess(result: Result?) {
                    saltoState = "IDEAL"
                    logSaltoSvnInfo("addSaltoLockListener - onSuccess, result: $result, opResult: ${result?.opResult}, auditTrailEvents: ${result?.auditTrailEvents}")
                    var isSuccess = false
                    // Only the ACCEPTED group counts as success. A null result or any other group
                    // is logged as a failed access without notifying the listener.
                    if (result?.let { OpResult.getGroup(it.opResult) } == OpResult.Group.ACCEPTED){
                        isSuccess = true
                        saltoLockListener?.onLockOpenSuccess()

                    }
                    saveAccessLog(isSuccess, result)
                }

                override fun onFailure(throwable: JustinException?) {
                    throwable?.printStackTrace()
                    saltoState = "IDEAL"
                    logSaltoSvnInfo("addSaltoLockListener - onFailure, Exception Code: ${throwable?.errorCode}, Exception Message: ${throwable?.message}, Exception: $throwable")
                    // A failure with error code 401 only resets the state. It gets no listener
                    // callback and no access log.
                    if (throwable?.errorCode != 401){
                        saltoLockListener?.onFailure(throwable)
                        saveAccessLog(false)
                    }
                }

                // The state returns to IDEAL as soon as the lock is found, so a new opening can
                // start before this one reports its result.
                override fun onPeripheralFound() {
                    saltoState = "IDEAL"
                    logSaltoSvnInfo("addSaltoLockListener - onPeripheralFound")
                    saltoLockListener?.onSaltoLockFound()
                }
            })
        }catch (e:Exception){
            // Any exception thrown while starting the opening clears both the cached key and
            // dataManager's Salto data, then reports a JustinException with code 402.
            e.printStackTrace()
            saltoState = "IDEAL"
            logSaltoSvnInfo("addSaltoLockListener - exception: $e")
            val error = JustinException(402)
            dataManager?.resetSaltoSvn()
            resetSaltoMkeyData(null)
            saltoLockListener?.onFailure(error)
        }
    }

    /**
     * Loads the key lazily. If dataManager holds non-empty key data, TokenHelper.decryptMkeyData
     * fetches the key itself, since no data is passed to it, and the result is cached. With
     * nothing stored, the method returns null.
     */
    fun getSaltoMkeyData():String?{
        logSaltoSvnInfo("getSaltoMkeyData - saltoState: $saltoState")
        if (saltoMkeyData == null){
            if (dataManager?.getSaltoSvnMKeyData() != null && dataManager?.getSaltoSvnMKeyData()?.isNotEmpty() == true){
                saltoMkeyData = TokenHelper.decryptMkeyData(false)
            }
        }
        return saltoMkeyData
    }

    /**
     * A null or empty value only clears the memory copy. A non-empty value is also passed to
     * TokenHelper.encryptMkeyData.
     */
    fun resetSaltoMkeyData(mKeyData: String?){
        saltoMkeyData = mKeyData
        if (!mKeyData.isNullOrEmpty()) {
            TokenHelper.encryptMkeyData(mKeyData,false)
        }
    }

    fun resetSaltoSetup(){
        logSaltoSvnInfo("resetSaltoSetup - saltoState: $saltoState")
        if (dbHelper?.isSaltoSvnProperty() == true){
            stopSaltoProcess()
        }
    }

    /**
     * Resets the whole flow: state, listener, cached key, door list and dataManager's Salto data.
     * Because it assigns the state directly, nothing is posted to the state LiveData.
     */
    fun stopSaltoProcess(){
        logSaltoSvnInfo("stopSaltoProcess - saltoState: $saltoState")
        saltoState = "IDEAL"
        saltoLockListener = null
        saltoMkeyData = null
        setSaltoSvnDoorList(arrayListOf())
        dataManager?.resetSaltoSvn()
    }

    fun checkSaltoIntegration(){
        // Stops only when dbHelper explicitly reports false. A null dbHelper leaves everything as
        // it is.
        if (dbHelper?.isSaltoSvnProperty() == false){
            stopSaltoProcess()
        }
    }

    /**
     * Needs a Salto property, a loadable key, remote locks enabled and the MKA screen. isRestart
     * forces a new fetch even when doors are already listed.
     */
    fun fetchDoorsListing(isRestart:Boolean = false){
        if (dbHelper?.isSaltoSvnProperty() == true){
            if (!getSaltoMkeyData().isNullOrEmpty()){
                if (dbHelper?.canShowSaltoSvnRemoteLocks() == true && IntegrationHelper.getInstance(context).isMKAScreen()){
                    //make API call for only one time
                    val doorResponseLiveData = saltoSvnViewModel?.getMutableSaltoSvnDoorResponseLiveData()
                    // The observer attached with observeForever counts as active until it removes
                    // itself, so this check stops a second request while one is pending.
                    if (saltoSvnViewModel != null && (doorResponseLiveData != null && !doorResponseLiveData.hasActiveObservers())) {
                        if (isRestart || saltoSvnDoorsList.isEmpty()) {
                            saltoSvnViewModel?.observeOnSaltoDoorResponse()?.observeForever(saltoSvnDoorListObserver)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only loads the cached key. No SDK call is made here.
     */
    fun startScanning() {
        if (dbHelper?.isSaltoSvnProperty() == true) {
            getSaltoMkeyData()
        }
    }

    /**
     * Drops the listener and resets the state but keeps the key and the door list.
     */
    fun stopScanning() {
        logSaltoSvnInfo("stopScanning - saltoState: $saltoState")
        saltoState = "IDEAL"
        removeSaltoLockListener()
    }

    /**
     * Runs only for users already registered. The result arrives in saltoMkeyDataObserver.
     */
    fun getNewMkeyData(){
        logSaltoSvnInfo("getNewMkeyData - saltoState: $saltoState")
        if (dbHelper?.isSaltoSvnProperty() == true){
            dataManager?.let {
                if (it.isSaltoSvnUser()){
                    updateState("MKEY_PROGRESS")
                    saltoSvnViewModel?.observeOnSaltoMkeyData()?.observeForever(saltoMkeyDataObserver)
                }
            }
        }
    }

    /**
     * Runs only for users not yet registered. The result arrives in saltoRegisterUserObserver.
     */
    fun registerUser() {
        logSaltoSvnInfo("registerUser - saltoState: $saltoState")
        if (dbHelper?.isSaltoSvnProperty() == true){
            dataManager?.let {
                if (!it.isSaltoSvnUser()){
                    updateState("REGISTER_PROGRESS")
                    saltoSvnViewModel?.observeOnUserRegistration()?.observeForever(saltoRegisterUserObserver)
                }
            }
        }
    }

    private fun saveAccessLog(
        status:Boolean,
        result: Result? = null
    ){
        // platformType and accessType are fixed values. Only status varies between calls.
        val accessLogRequest = AccessLogRequest()
        accessLogRequest.platformType = 6
        accessLogRequest.status = status
        accessLogRequest.accessType = 14
        accessLogRepository.saveAccessLog(accessLogRequest)
    }

    fun getSaltoCurrentState(): String{
        return saltoState
    }

    /**
     * The only path that publishes the state. postValue allows calls from threads other than the
     * main thread.
     */
    private fun updateState(state: String){
        saltoState = state
        saltoSvnViewModel?.getMutableSaltoStateLiveData()?.postValue(state)
    }

    private fun removeObserver(){
        saltoSvnViewModel?.getMutableSaltoMkeyLiveData()?.removeObserver(saltoMkeyDataObserver)
    }

    private fun removeUserRegisterObserver(){
        saltoSvnViewModel?.getMutableUserRegisterLiveData()?.removeObserver(saltoRegisterUserObserver)
    }

    private fun removeSaltoDoorListObserver(){
        saltoSvnViewModel?.getMutableSaltoSvnDoorResponseLiveData()?.removeObserver(saltoSvnDoorListObserver)
    }

    /**
     * If a mobile key is present, doors are fetched and the state becomes MKEY_SUCCESS. The action
     * salto_svn_user_register marks the user unregistered, stops the flow and posts
     * REGISTER_REQUIRED without setting saltoState, which stopSaltoProcess left at IDEAL. Any
     * other result shows the message and sets MKEY_FAIL.
     */
    private val saltoMkeyDataObserver = Observer<SaltoSvnMKeyDataResponse> {
        if (!it?.saltoMkeyData?.mobileKey.isNullOrEmpty()){
            //New Mkey Data
            fetchDoorsListing()
            updateState("MKEY_SUCCESS")
        }else{
            if (it?.action == "salto_svn_user_register"){
                activityInstance?.showSnackBarMessage(it.msg)
                dataManager?.setSaltoSvnUser(false)
                stopSaltoProcess()
                saltoSvnViewModel?.getMutableSaltoStateLiveData()?.postValue("REGISTER_REQUIRED")
                saltoLockListener?.onUserLoggedOut()
            }else{
                activityInstance?.showSnackBarMessage(it?.msg)
                updateState("MKEY_FAIL")
            }
        }
        removeObserver()
    }

    /**
     * If a key comes back, the state becomes REGISTER_SUCCESS and doors are fetched. If the user
     * is already registered, the user flag is set first, so getNewMkeyData passes its
     * isSaltoSvnUser check and attaches the key observer. Any other result shows the message and
     * sets REGISTER_FAIL.
     */
    private val saltoRegisterUserObserver = Observer<SaltoSvnMKeyDataResponse> {
        if (!it?.saltoMkeyData?.mobileKey.isNullOrEmpty()){
            updateState("REGISTER_SUCCESS")
            //fetch on registration
            fetchDoorsListing()
        }else{
            if (it?.action == "salto_svn_user_already_registered"){
                dataManager?.setSaltoSvnUser(true)
                getNewMkeyData()
            }else{
                activityInstance?.showSnackBarMessage(it?.msg)
                updateState("REGISTER_FAIL")
            }
        }
        removeUserRegisterObserver()
    }

    /**
     * A null list keeps the current doors. The helper's own list instance is posted. The observer
     * detaches in every case, which lets a later fetchDoorsListing attach it again.
     */
    private val saltoSvnDoorListObserver = Observer<SaltoSvnDoorResponse> {
        val list = it.saltoSvnDoorList
        if (list != null) {
            saltoSvnDoorsList.clear()
            saltoSvnDoorsList.addAll(list)
            saltoSvnViewModel?.observeOnSaltoSvnDoorList()?.postValue(saltoSvnDoorsList)
        }
        removeSaltoDoorListObserver()
    }

    /**
     * The tag defaults to SaltoSvnHelper. Each entry appends a snapshot of the user, feature, key,
     * property, Bluetooth and location flags.
     */
    fun logSaltoSvnInfo(
        msg:String,
        tag:String? = null
    ){
        Timber.d("${tag?:"SaltoSvnHelper"} - $msg, isSaltoSvnUser: ${dataManager?.isSaltoSvnUser()}, Mobile Key Access enabled: ${dbHelper?.getFeatureBySlugFromDB("mob_access_key") != null}, Salto MKey Data Exist: ${dataManager?.getSaltoSvnMKeyData()?.isNotEmpty() == true}, getSaltoSvnMkeyExpiration: ${dataManager?.getSaltoSvnMkeyExpiration()}, isSaltoSvnProperty: ${dbHelper?.isSaltoSvnProperty()}, Bluetooth State: ${IntegrationHelper.getInstance(context).getBluetoothState()}, Location Permission State: ${IntegrationHelper.getInstance(context).getLocationPermissionState()}, Location Service State: ${IntegrationHelper.getInstance(context).getLocationServiceState()}")
    }
}
