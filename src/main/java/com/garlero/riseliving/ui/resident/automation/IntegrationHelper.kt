/*
 * Coordinates the property's mobile key integrations from one shared instance. It fans setup,
 * scanning, reset and teardown calls out to each vendor helper singleton, and decides which
 * consent, location and Bluetooth prompts the user sees. Callers first hand it the App, the
 * DBHelper/DataManager pair and the current BaseActivity through initApp, initDataHelper and
 * updateActivityLink. Those fields start null and most methods reach them through safe calls, so
 * property and user checks made before setup evaluate false. The screen flow runs
 * checkIntegrationSetup, which may ask for consent, then startIntegrationProcess, which gates on
 * location permission and checkBluetooth before opening the mobile key list screen.
 */
package com.garlero.riseliving.ui.resident.automation

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.dismissDialog
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.beacon.BeaconHelper
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.ui.resident.automation.blubox.BluboxHelper
import com.garlero.riseliving.ui.resident.automation.hid.HidHelper
import com.garlero.riseliving.ui.resident.automation.iotas.IotasHelper
import com.garlero.riseliving.ui.resident.automation.dallanex.DallanexHelper
import com.garlero.riseliving.ui.resident.automation.openpath.OpenPathHelper
import com.garlero.riseliving.ui.resident.automation.proxy.ProxyHelper
import com.garlero.riseliving.ui.resident.automation.salto.SaltoHelper
import com.garlero.riseliving.ui.resident.automation.saltoSvn.SaltoSvnHelper
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageHelper
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import com.garlero.riseliving.ui.resident.automation.ui.view.StaffMkaListActivity
import com.garlero.riseliving.ui.resident.automation.vingcard.VingCardHelper
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import org.jetbrains.anko.alert
import timber.log.Timber

/**
 * The constructor is private, so instances come from the companion, which passes this constructor
 * to SingletonHolder as its factory; every caller shares the fields below.
 */
class IntegrationHelper private constructor(val context: Context) {

    companion object : SingletonHolder<IntegrationHelper, Context>(::IntegrationHelper)

    /**
     * Current screen, used as the host for every dialog and as the source of startActivity calls;
     * when it is null, most prompts and navigation are skipped, but showResetMobileAccessOption
     * requires it to be set.
     */
    internal var activityInstance: BaseActivity?=null
    private var appInstance: App? = null
    /**
     * Each dialog handle is kept so that the previous popup of the same kind can be dismissed
     * before a new one is shown, which keeps prompts from stacking.
     */
    private var mkaPermissionsDeniedPopup: AlertDialog? = null
    private var locationAlertDialog: AlertDialog? = null
    /**
     * Looked up once, when the singleton is built, from the context it was created with.
     */
    private var locationService: LocationManager? =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * Null on devices without Bluetooth, which getBluetoothState reports as undefined and
     * hasLocationBluetoothPermission treats as not enabled.
     */
    private var bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    internal var bluetoothAlertDialog: AlertDialog? = null
    internal var dataManager: DataManager?=null
    internal var dbHelper: DBHelper? = null



    /**
     * Keeps the App reference and forwards it to the helpers that take it at startup.
     */
    fun initApp(app : App){
        appInstance = app
        HidHelper.getInstance(context).initApp(app)
        VingCardHelper.getInstance(context).initApp(app)
        OpenPathHelper.getInstance(context).initApp(app)
        DallanexHelper.getInstance(context).initApp(app)
        SchlageHelper.getInstance(context).initApp(app)

    }
    /**
     * These two references drive nearly every property-type and user-flag decision below; until
     * this runs, those checks read as false.
     */
    fun initDataHelper(dbHelper: DBHelper, dataManager: DataManager){
        this.dbHelper = dbHelper
        this.dataManager = dataManager
        HidHelper.getInstance(context).initDataHelper(dbHelper,dataManager)
        VingCardHelper.getInstance(context).initDataHelper(dbHelper,dataManager)
        SaltoHelper.getInstance(context).initDataHelper(dbHelper,dataManager)
        SaltoSvnHelper.getInstance(context).initDataHelper(dbHelper,dataManager)
        OpenPathHelper.getInstance(context).initDataHelper(dbHelper, dataManager)
        DallanexHelper.getInstance(context).initDataHelper(dbHelper, dataManager)
        SchlageHelper.getInstance(context).initDataHelper(dbHelper, dataManager)
        BluboxHelper.getInstance(context).initDataHelper(dbHelper, dataManager)
    }
    /**
     * Call this whenever a new screen becomes current, because dialogs and navigation here and in
     * the forwarded helpers target the stored activity.
     */
    fun updateActivityLink(activity: BaseActivity) {
        activityInstance=activity
        SaltoSvnHelper.getInstance(context).updateActivityLink(activity)
        HidHelper.getInstance(context).updateActivityLink(activity)
        VingCardHelper.getInstance(context).updateActivityLink(activity)
        OpenPathHelper.getInstance(context).updateActivityLink(activity)
        DallanexHelper.getInstance(context).updateActivityLink(activity)
        SchlageHelper.getInstance(context).updateActivityLink(activity)
    }

    fun initializeAccessSDK(app: App, dbHelper: DBHelper, dataManager: DataManager){
        initializeIotasSDK(app)
        initializeProxySDK(app)
        HidHelper.getInstance(context).logHidInformation(dbHelper, dataManager)
        VingCardHelper.getInstance(context).logVingCardInformation(dbHelper, dataManager)
    }
    private fun initializeIotasSDK(app:App){
        IotasHelper.getInstance(context).initializeSDK(app)
    }
    private fun initializeProxySDK(app:App){
        // The Proxy SDK gets its own DataManager built over the "loginData" shared preferences,
        // not the stored dataManager field, so this works even before initDataHelper has run.
        ProxyHelper.getInstance(context).initializeSDK(DataManager(app.getSharedPreferences("loginData", Context.MODE_PRIVATE)))
    }

    /**
     * True only when the property and the user are both Salto Svn and stored key data exists and
     * is non-empty; any other case, including empty data, returns false.
     */
    fun isOfflineCredentialExist(dataManager: DataManager, dbHelper: DBHelper):Boolean{
        if(dbHelper.isSaltoSvnProperty() && dataManager.isSaltoSvnUser() && dataManager.getSaltoSvnMKeyData() != null &&  dataManager.getSaltoSvnMKeyData()?.isNotEmpty() == true){
            return true
        }
        return false
    }

    /**
     * The context parameter shadows the field, so the page opens from the caller's context. The
     * client id comes from dataManager, and with no dataManager the string template inserts the
     * text "null".
     */
    fun startIotasOAuth(context: Context) {
        val url = "https://my.iotashome.com/#/third-party-auth/link?scope=basic&redirect_uri=" +
                "org.example.tenantapp://iotasoauth2redirect" +
                "&response_type=code&client_id=${dataManager?.iotasClientId}&access_type=offline"
        WebViewHelper.openWebUrl(context,url,null,true)
    }

    fun isUserAuthorizedOnIotas():Boolean{
        return dataManager?.isUserAuthorizedOnIotas()==true
    }
    /**
     * OpenPath starts only for an active user whose provisioning flag is set; otherwise nothing
     * happens.
     */
    fun initializeOpenPath() {
        if(dataManager?.isActive()==true && dataManager?.isOpenPathProvisionSet()==true){
            OpenPathHelper.getInstance(context).initializeOpenPath()
        }
    }
    /**
     * Clears door lists and view models across the integrations so that screens observing them
     * show no credentials.
     */
    fun removeMkaComponent(){
        SaltoSvnHelper.getInstance(context).setSaltoSvnDoorList(ArrayList())
        HidHelper.getInstance(context).updateHidViewModel(null)
        VingCardHelper.getInstance(context).updateVingcardViewModel(null)
        OpenPathHelper.getInstance(context).updateOpenPathModel(null)
        OpenPathHelper.getInstance(context).setOpenPathDoorList(ArrayList())
        SchlageHelper.getInstance(context).setSchlageDoorList(ArrayList())
        SchlageHelper.getInstance(context).updateSchlageViewModel(null)
        BluboxHelper.getInstance(context).updateBluboxViewModel(null)
    }

    fun isProxyAuthenticatedUser():Boolean{
        return ProxyHelper.getInstance(context).isUserAuthenticated()
    }
    fun sendLockFeedback() {
        OpenPathHelper.getInstance(context).sendLockFeedback()
    }
    fun exportDallanexLogs() {
        DallanexHelper.getInstance(context).exportDallanexLogs()
    }
    /**
     * Identifies the mobile key list screens; several prompts below reappear on these screens even
     * after the user has already been asked once.
     */
    fun isMKAScreen():Boolean{
        return activityInstance!=null && (activityInstance is MkaListActivity || activityInstance is StaffMkaListActivity)
    }

    /**
     * Returns a localized label for display: undefined without an adapter, otherwise on or off.
     */
    fun getBluetoothState() : String {
        return when {
            bluetoothAdapter == null ->
                context.resources.getString(R.string.undefined)
            bluetoothAdapter!!.isEnabled ->
                context.resources.getString(R.string.common_on)
            else ->
                context.resources.getString(R.string.common_off)
        }
    }
    /**
     * On Android 10 and above, "always" needs both background and coarse location, coarse alone
     * gives "while using app", and with neither the "none" default stays. For example, coarse
     * granted with background denied yields while_using_app. Below Android 10, fine and coarse
     * together give "allow", and anything less gives "don't allow".
     */
    fun getLocationPermissionState() : String {
        var permissionString = context.resources.getString(R.string.none)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            )
                permissionString = context.resources.getString(R.string.always)
            else if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            )
                permissionString = context.resources.getString(R.string.while_using_app)
        } else {
            permissionString = if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                context.resources.getString(R.string.allow)
            } else {
                context.resources.getString(R.string.dont_allow)
            }
        }
        return permissionString
    }
    /**
     * Reports off when there is no LocationManager or when both the GPS and network providers are
     * disabled. Either provider alone counts as on, so GPS off with network on returns common_on.
     */
    fun getLocationServiceState() : String {
        if (
            locationService == null ||
            (!locationService!!.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
            locationService != null &&
            !locationService!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        ) {
            return context.resources.getString(R.string.common_off)
        } else {
            return context.resources.getString(R.string.common_on)
        }
    }
    /**
     * Offers to reset credentials for the integrations that apply. Residents can get every
     * matching type, while other users can only get Schlage. The labels added here must match the
     * exact strings that resetMobileAccessCredentials checks.
     */
    fun showResetMobileAccessOption(){
        val hidSetup = ArrayList<String>()
        val selectedItemList = ArrayList<String>()
        if(dataManager!=null && dataManager!!.isResident){
            if(dbHelper?.isHidSubscriptionOrPerpetual()==true) {
                hidSetup.add("Hid")
            }
            if(dbHelper?.isVingCardProperty()==true) {
                hidSetup.add("Vingcard")
            }
            if(dbHelper?.isSaltoProperty()==true)  {
                hidSetup.add("Salto")
            }
            if(dbHelper?.isSaltoSvnProperty()==true)  {
                hidSetup.add("Salto Svn")
            }
            if(dbHelper?.isDallanexProperty()==true){
                hidSetup.add("Dallanex")
            }
            if(dbHelper?.isOpenPathProperty()==true){
                hidSetup.add("OpenPath")
            }
            if(dbHelper?.isSchlageProperty()==true){
                hidSetup.add("Schlage")
            }
            if(dbHelper?.isProxyProperty()==true){
                hidSetup.add("Proxy")
            }
            // Blubox is offered only when a mobile credential has already been generated, not just
            // when the property supports it.
            if(dbHelper?.isBluBoxUserAndProperty()==true && BluboxHelper.getInstance(context).isMobileCredentialGenerated){
                hidSetup.add("Blubox")
            }
        }else{
            if(dbHelper?.isSchlageProperty()==true){
                hidSetup.add("Schlage")
            }
        }
        // Declared before the builder so that the multi-choice listener can reach the dialog that
        // is created later; clicks only arrive after show, by which time it has been assigned.
        var alertDialog: AlertDialog? = null

        val builder = AlertDialog.Builder(
                activityInstance!!)
                .setTitle(context.resources.getString(R.string.mobile_access_reset))
        var enableProperty = false
        when {
            // With zero or one option there is no list: the item, if any, counts as selected and
            // Reset is enabled. With zero options the click lands in the empty branch below and
            // shows the snackbar instead of resetting.
            hidSetup.size <= 1 -> {
                selectedItemList.addAll(hidSetup)
                builder.setMessage(context.resources.getString(R.string.mobile_access_reset_confirm_message))
                enableProperty = true
            }
            else -> builder.setMultiChoiceItems(hidSetup.toTypedArray(), null) { _, item, isSelected ->
                if (isSelected) {
                    selectedItemList.add(hidSetup[item])
                } else {
                    selectedItemList.remove(hidSetup[item])
                }
                alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = selectedItemList.isNotEmpty()
            }
        }
        builder.setPositiveButton(context.resources.getString(R.string.common_reset), DialogInterface.OnClickListener { _, _ ->
            when {
                selectedItemList.isNotEmpty() -> {
                    resetMobileAccessCredentials(selectedItemList)
                    activityInstance?.let {
                        Toast.makeText(it, context.resources.getString(R.string.mka_setting_up), Toast.LENGTH_SHORT).show()
                    }
                }
                else -> activityInstance?.showSnackBarMessage(context.resources.getString(R.string.mobile_key_access_disable))
            }
        })
        builder.setNegativeButton(context.resources.getString(R.string.common_cancel), null)
        alertDialog = builder.create()
        alertDialog.show()
        // Android returns a dialog's buttons only once the dialog exists, so the initial enabled
        // state is applied after show().
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = enableProperty
    }
    fun revokeMobileAccessCredentials(){
        VingCardHelper.getInstance(context).revokeVingCardKey()
    }
    /**
     * Full teardown on every integration. OpenPath is unprovisioned rather than just stopped, and
     * the Iotas session is logged out.
     */
    fun stopMobileAccessProcess(){
        HidHelper.getInstance(context).stopHidProcess()
        VingCardHelper.getInstance(context).stopVingCardProcess()
        SaltoHelper.getInstance(context).stopSaltoProcess()
        SaltoSvnHelper.getInstance(context).stopSaltoProcess()
        OpenPathHelper.getInstance(context).callUnProvision()
        DallanexHelper.getInstance(context).stopDallanexProcessing()
        SchlageHelper.getInstance(context).stopSchlageProcess()
        BluboxHelper.getInstance(context).stopBluboxProcess()
        IotasHelper.getInstance(context).logout()
        ProxyHelper.getInstance(context).stopScanService()

    }
    /**
     * Scanning starts only when the mob_access_key feature slug is present in the database.
     */
    fun startScanning(){
        if(dbHelper?.getFeatureBySlugFromDB("mob_access_key")!=null) {
            SaltoHelper.getInstance(context).startScanning()
            HidHelper.getInstance(context).startScanning()
            VingCardHelper.getInstance(context).startScanning()
        }
    }
    /**
     * Resets each selected integration, matched by exact label. Dallanex resets only with a stored
     * user GUID, OpenPath only for a registered user, and Proxy only with a stored org name.
     * Schlage's revoked flag is cleared before its reset.
     */
    private fun resetMobileAccessCredentials(selectedItemList:ArrayList<String>){
        if(selectedItemList.contains("Hid"))
            HidHelper.getInstance(context).resetHidSetup()
        if(selectedItemList.contains("Vingcard"))
            VingCardHelper.getInstance(context).resetVingCardSetup()
        if(selectedItemList.contains("Salto"))
            SaltoHelper.getInstance(context).resetSaltoSetup()
        if(selectedItemList.contains("Salto Svn"))
            SaltoSvnHelper.getInstance(context).resetSaltoSetup()
        if(selectedItemList.contains("Dallanex") && !dataManager?.getDallanexUserGUID().isNullOrEmpty())
            DallanexHelper.getInstance(context).resetDallanexSetup()
        if(selectedItemList.contains("OpenPath") && dataManager?.isOpenPathUserRegistered() == true)
            OpenPathHelper.getInstance(context).resetOpenPathSetup()
        if(selectedItemList.contains("Schlage")){
            dataManager?.setIsSchlageCredentialsRevoked(false)
            SchlageHelper.getInstance(context).resetSchlageSetup()
        }
        if(selectedItemList.contains("Proxy") && dataManager?.getProxyOrgName().isNullOrEmpty().not()){
            dataManager?.clearProxyOrg()
            ProxyHelper.getInstance(context).stopScanService()
        }
        if(selectedItemList.contains("Blubox")){
            BluboxHelper.getInstance(context).resetBluboxSetup()
        }
        when {
            dataManager?.isResident == true -> {
                activityInstance?.startActivity(Intent(activityInstance, MkaListActivity::class.java))
            }
            else -> {
                activityInstance?.startActivity(Intent(activityInstance, StaffMkaListActivity::class.java))
            }
        }
    }
    fun stopScanning(){
        HidHelper.getInstance(context).stopScanning()
        VingCardHelper.getInstance(context).stopScanning()
    }
    /**
     * Detects a login by a different user. When a previous user is stored and differs from the
     * current email, the consent flags are cleared and the HID, Proxy and BluBox credentials are
     * removed. An empty previous user skips this.
     */
    fun checkPreviousUserIntegration() {
        Timber.d("checkPreviousUserIntegration isHidEndPointSetup ${dataManager?.isHidEndPointSetup()}")
        Timber.d("checkPreviousUserIntegration isHidCardSaved ${dataManager?.isHidCardSaved()}")
        if (!dataManager?.getPreviousUser().isNullOrEmpty()) {
            if (dataManager?.getPreviousUser() != dataManager?.getUserEmail()) {
                dataManager?.setUserWantsUseMobileAcess(false)
                dataManager?.setDoNotUserWantsUseMobileAcess(false)
                dataManager?.userAllowsMobileAccess = false
                removeHidCredentials()
                removeProxyCredentials()
                removeBluBoxCredentials()
            }
        }
        // On VingCard properties, HID credentials are removed regardless of who logged in before.
        if (dbHelper?.isVingCardProperty()==true) {
            removeHidCredentials()
        }
    }
    private fun removeBluBoxCredentials() {
        dataManager?.isBluboxUserLoggedIn = false
        BluboxHelper.getInstance(context).stopBluboxProcess()
    }

    private fun removeProxyCredentials() {
        ProxyHelper.getInstance(context).logout()
    }

    /**
     * Stops HID work before unregistering and tells unregisterHid whether an endpoint was set up;
     * the stored HID data is wiped afterwards.
     */
    private fun removeHidCredentials() {
        HidHelper.getInstance(context).stopHidProcess()
        HidHelper.getInstance(context).unregisterHid(dataManager?.isHidEndPointSetup()==true)
        dataManager?.resetHidData()
    }
    /**
     * Requires an activity, enabled Bluetooth, a granted location permission and the GPS provider
     * specifically; unlike getLocationServiceState, the network provider alone is not enough here.
     */
    fun hasLocationBluetoothPermission():Boolean{
        if (activityInstance==null) return false
        return bluetoothAdapter?.isEnabled==true && activityInstance?.isAnyLocationPermissionGranted()==true && locationService?.isProviderEnabled(LocationManager.GPS_PROVIDER)==true
    }
    /**
     * Runs only when integrations are enabled for the property and the mob_access_key feature
     * exists; otherwise scanning and processing are stopped across the helpers.
     */
    fun checkIntegrationSetup() {
        Timber.d("checkIntegrationSetup, isIntegrationEnabledProperty: ${dbHelper?.isIntegrationEnabledProperty()}")
        if (dbHelper?.isIntegrationEnabledProperty()==true && dbHelper?.getFeatureBySlugFromDB("mob_access_key")!=null) {
            Timber.d("isUserWantsUseMobileAccess: ${activityInstance?.getDataManager()?.isUserWantsUseMobileAccess}")
            Timber.d("isUserDoNotWantsUseMobileAccess: ${activityInstance?.getDataManager()?.isUserDoNotWantsUseMobileAccess}")
            Timber.d("isHidProperty: ${dbHelper?.isHidProperty()}")
            Timber.d("isHidSubscriptionProperty: ${dbHelper?.isHidSubscriptionProperty()}")
            Timber.d("isVingCardProperty: ${dbHelper?.isVingCardProperty()}")
            Timber.d("isSaltoProperty: ${dbHelper?.isSaltoProperty()}")
            Timber.d("isSaltoSvnProperty: ${dbHelper?.isSaltoSvnProperty()}")
            Timber.d("isOpenPathProperty: ${dbHelper?.isOpenPathProperty()}")
            Timber.d("isDallanexProperty: ${dbHelper?.isDallanexProperty()}")
            Timber.d("isSchlageProperty: ${dbHelper?.isSchlageProperty()}")
            // These flags come from the activity's DataManager, not the dataManager field. A user
            // who has answered neither yes nor no is asked for consent, and nothing else happens
            // on this call.
            if (activityInstance?.getDataManager()?.isUserWantsUseMobileAccess==false && activityInstance?.getDataManager()?.isUserDoNotWantsUseMobileAccess==false){
                showMkaPermissionPopup()
                return
            }
            // On the list screens a previous refusal brings the question back; on other screens a
            // refusal makes this method do nothing.
            if (isMKAScreen()) {
                if(activityInstance?.getDataManager()?.isUserDoNotWantsUseMobileAccess==true){
                    showMkaPermissionPopup()
                    return
                }
            }
            // Only consenting users get each helper's integration check, and Dallanex also starts
            // scanning here.
            if (activityInstance?.getDataManager()?.isUserWantsUseMobileAccess==true) {
                HidHelper.getInstance(context).checkHidIntegration()
                VingCardHelper.getInstance(context).checkVingCardIntegration()
                SaltoHelper.getInstance(context).checkSaltoIntegration()
                SaltoSvnHelper.getInstance(context).checkSaltoIntegration()
                OpenPathHelper.getInstance(context).checkOpenPathIntegration()
                DallanexHelper.getInstance(context).checkDallanexIntegration()
                DallanexHelper.getInstance(context).startScanning()
                SchlageHelper.getInstance(context).checkSchlageIntegration()
                ProxyHelper.getInstance(context).checkProxyIntegration(dbHelper)
                BluboxHelper.getInstance(context).checkBluboxIntegration()
            }
        }else{
            HidHelper.getInstance(context).stopScanning()
            VingCardHelper.getInstance(context).stopScanning()
            SaltoHelper.getInstance(context).stopScanning()
            SaltoSvnHelper.getInstance(context).stopScanning()
            DallanexHelper.getInstance(context).stopDallanexProcessing()
            ProxyHelper.getInstance(context).stopScanService()
        }
    }

    /**
     * Any earlier consent popup is dismissed first. The button listeners are built by factories
     * that receive this helper.
     */
    private fun showMkaPermissionPopup() {
        if (mkaPermissionsDeniedPopup != null) {
            dismissDialog(mkaPermissionsDeniedPopup)
        }
        mkaPermissionsDeniedPopup = activityInstance?.alert(message = context.resources.getString(R.string.are_you_sure_you_want_use_mobile_credentials)) {
            positiveButton(context.resources.getString(R.string.common_ok), mkaPermissionOkListener(this@IntegrationHelper))
            negativeButton(context.resources.getString(R.string.common_cancel), mkaPermissionCancelListener(this@IntegrationHelper))
        }?.show()

        // Cancelling, for example with back, closes a list screen, so the user does not stay on it
        // without having answered.
        mkaPermissionsDeniedPopup?.setOnCancelListener {
            if(isMKAScreen()){
                activityInstance?.finish()
            }
        }
    }
    /**
     * Nothing happens without a current activity.
     */
    internal fun startIntegrationProcess() {
        if(activityInstance==null){
            return
        }
        // The location prompt appears only while permission is missing and the user either has not
        // been asked before or is on a list screen. If permission is missing and the user was
        // already asked elsewhere, the method does nothing.
        if(activityInstance?.isLocationPermissionGranted()==false &&
                (dataManager?.getAskedAboutLocation() == false || isMKAScreen())){
            // The Android 10+ text is chosen when background-location integration applies on
            // Android 10 or later, or when beacon automation is on, even on older versions;
            // otherwise the plain text is used.
            val locationPermissionPopupTextId = when {
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && dbHelper?.isBgLocationIntegration() == true) -> R.string.mka_location_permission_above_android_10
                dataManager?.isBeaconAutomationEnabled==true -> R.string.mka_location_permission_above_android_10
                else-> R.string.mka_location_permission
            }
            if (locationAlertDialog != null) {
                dismissDialog(locationAlertDialog)
            }
            locationAlertDialog = activityInstance?.alert(context.resources.getString(locationPermissionPopupTextId), context.resources.getString(R.string.mka_location_permission_title)) {
                positiveButton(context.resources.getString(R.string.common_allow), locationAllowListener(this@IntegrationHelper))
                negativeButton(context.resources.getString(R.string.common_cancel), locationCancelListener(this@IntegrationHelper))
            }?.show()

        }else if(activityInstance?.isLocationPermissionGranted()==true){
            if (checkBluetooth()) {
                BeaconHelper.getInstance(context).checkBeaconService(dataManager)
                openMkaScreen()
            }
        }
    }
    /**
     * Returns true only when Bluetooth is already on. Otherwise it may show the enable prompt,
     * under the same asked-before-or-list-screen rule as location, and returns false either way.
     */
    internal fun checkBluetooth():Boolean{
        Timber.d("checkBluetooth isBluetoothEnabled: ${bluetoothAdapter?.isEnabled}")
        if(bluetoothAdapter?.isEnabled==true){
            return true
        }else if(dataManager?.askedAboutBluetooth==false || isMKAScreen()) {
            if (bluetoothAlertDialog != null) {
                dismissDialog(bluetoothAlertDialog)
            }
            bluetoothAlertDialog = activityInstance?.alert(context.resources.getString(R.string.enable_bluetooth_for_mobile_access_use)) {
                positiveButton(android.R.string.yes, bluetoothYesListener(this@IntegrationHelper))
                negativeButton(android.R.string.no, bluetoothNoListener(this@IntegrationHelper))
            }?.show()
        }
        return false
    }
    /**
     * Skips navigation when a list screen is already current, so the screen is not opened on top
     * of itself.
     */
    internal fun openMkaScreen(){
        if(!isMKAScreen())
            activityInstance?.startActivity(Intent(context, MkaListActivity::class.java))
    }
}
