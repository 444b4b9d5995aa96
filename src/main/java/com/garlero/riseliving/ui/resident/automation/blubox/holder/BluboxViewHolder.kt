/*
 * Drives one list row through the BluBox mobile-key setup. It reads BluboxHelper's saved state and
 * picks the next step: SDK init, fetching login credentials, login or refresh, credential
 * generation, person-card sync, or door scanning. Progress, retry and login prompts are shown in
 * the row. Each view-model call has a Result LiveData whose observer either updates the row or
 * sets a new helper state string, and the state observer turns those states into the next
 * view-model call, so the steps chain through state changes. The tvShowHideDoor button carries a
 * string tag that onClick maps back to the action to run or retry.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.holder

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.blubox.BluboxHelper
import com.garlero.riseliving.ui.resident.automation.blubox.exception.BluboxApiException
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation
import com.garlero.riseliving.ui.resident.automation.blubox.view.BluboxDoorListFragment
import com.garlero.riseliving.ui.resident.automation.blubox.viewmodel.BluboxViewModel
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible
import timber.log.Timber

/**
 * These strings are the same values that are set as tags on tvShowHideDoor and matched in onClick.
 */
const val TAG_BLUBOX_SHOW_DOOR = "showDoor"
const val TAG_BLUBOX_HIDE_DOOR = "hideDoor"
const val TAG_LOGIN = "login"
const val TAG_LOGIN_CREDENTIAL = "login_credentials"
const val TAG_REFRESH_LOGIN_RETRY = "refresh_login_retry"
const val TAG_GENERATE_CREDENTIAL_RETRY = "generate_credential_retry"
const val TAG_SYNC_PERSON_CARD_RETRY = "sync_person_card_retry"

/**
 * bluboxViewModel and mkaViewModel are nullable, and every call on them is a safe call, so with a
 * null model that step is skipped without any message.
 */
class BluboxViewHolder(
    private val context: Context,
    private val activity: MkaListActivity,
    itemView: View,
    val dataManager: DataManager,
    private val fragmentManager: FragmentManager,
    private val bluboxViewModel: BluboxViewModel?,
    private val mkaViewModel: MkaViewModel?,
    private val lifecycleOwner: LifecycleOwner
): RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /**
     * Created on the first non-empty door list and kept afterwards, so the fragment is added to
     * the fragment manager only once per holder.
     */
    private var bluboxDoorFragment: BluboxDoorListFragment? = null
    /**
     * Filled from the login-credential response and reused when the user taps a button tagged
     * "login".
     */
    private var userEmail: String = ""
    private var userPassword: String = ""
    private var bluetoothAdapter: BluetoothAdapter? = null
    private var locationService: LocationManager? = null

    // Views of the item layout
    private val View.pbBluboxLoading: ProgressBar? get() = findViewById(R.id.pbBluboxLoading)
    /**
     * Each of these lookups calls findViewById on every access; if the layout lacks the id it
     * yields null, and every use is null-safe, so that view is simply skipped.
     */
    private val View.tvShowHideDoor: AppCompatTextView? get() = findViewById(R.id.tvShowHideDoor)
    private val View.ivLogo: AppCompatImageView? get() = findViewById(R.id.ivLogo)
    private val View.tvUserName: AppCompatTextView? get() = findViewById(R.id.tvUserName)
    private val View.tvCardNumber: AppCompatTextView? get() = findViewById(R.id.tvCardNumber)
    private val View.tvIssuedBy: AppCompatTextView? get() = findViewById(R.id.tvIssuedBy)
    private val View.tvBluboxState: AppCompatTextView? get() = findViewById(R.id.tvBluboxState)
    private val View.tvKeyOrderNumber: AppCompatTextView? get() = findViewById(R.id.tvKeyOrderNumber)
    private val View.flBluboxDoor: FrameLayout? get() = findViewById(R.id.flBluboxDoor)

    /**
     * The helper receives this view model before anything reads its state, and all observers are
     * attached before initiateBluboxSetup, so the calls started there already have handlers.
     */
    init {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        userEmail = ""
        userPassword = ""
        locationService = itemView.context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        itemView.pbBluboxLoading?.gone()
        BluboxHelper.getInstance(context).updateBluboxViewModel(bluboxViewModel = bluboxViewModel)
        itemView.tvShowHideDoor?.setOnClickListener(this)
        itemView.ivLogo?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tordafen_logo))
        itemView.tvUserName?.text = dataManager.userName
        displayBluBoxCardInformation()
        observeOnBluboxStateChanges()
        observeBluBoxLoginCredentialResponse()
        observeLoginResponse()
        observeGenerateCredentialResponse()
        observeRefreshLoginResponse()
        observeSyncPersonResponse()
        observeDoorList()
        initiateBluboxSetup()
    }

    /**
     * A null or empty card number or issuer falls back to the mka_not_set text. This is rerun
     * after a person-card sync and before login prompts, so the row shows the latest stored
     * values.
     */
    private fun displayBluBoxCardInformation() {
        itemView.tvCardNumber?.text = dataManager.bluBoxCardNumber
            .takeIf { it?.isNotEmpty() == true }
            ?: itemView.resources.getString(R.string.mka_not_set)

        itemView.tvIssuedBy?.text = dataManager.bluBoxIssuedBy
            .takeIf { it?.isNotEmpty() == true }
            ?: itemView.resources.getString(R.string.mka_not_set)
    }

    /**
     * Picks one step in a fixed order: an "IDEAL" state starts SDK setup; otherwise missing login
     * fetches credentials; an expired token or the helper's refresh flag triggers refreshLogin;
     * only then does the saved state resume credential generation, person-card sync or scanning.
     */
    private fun initiateBluboxSetup() {
        val bluBoxState = BluboxHelper.getInstance(context).getBluboxCurrentState()
        Timber.d("BluboxViewHolder - initiateBluboxSetup - bluBoxState: $bluBoxState, dataManager.isBluboxUserLoggedIn: ${dataManager.isBluboxUserLoggedIn()}")
        if (bluBoxState == "IDEAL") {
            initSdkInitializeProcess()
        } else if (!dataManager.isBluboxUserLoggedIn()) {
            bluboxViewModel?.getBluBoxLoginCredentials()
        } else if (isTokenExpired() || BluboxHelper.getInstance(context).isRefreshLoginRequired) {
            bluboxViewModel?.refreshLogin()
        } else {
            // Any state not listed here, for example "SCANNING_FAILED", starts nothing and leaves
            // the row as it is.
            when (bluBoxState) {
                "GENERATE_CREDENTIALS_PROGRESS", "GENERATE_CREDENTIALS_FAILED" -> {
                    bluboxViewModel?.generateCredential()
                }
                "GET_PERSONCARDS_PROGRESS", "GET_PERSONCARDS_FAILED", "RESET_CREDENTIAL" -> {
                    bluboxViewModel?.syncPersonCard()
                }
                "SCANNING_PROGRESS" -> {
                    scanDoors()
                }
            }
        }
    }

    /**
     * The helper calls run in this order: register the device-state observer, start the SDK
     * service, initialize with the activity, then update preferences. The activity is cast to
     * BaseActivity, so MkaListActivity must be one.
     */
    private fun initSdkInitializeProcess() {
        showBluboxInitializeSetup()

        val bluBoxHelperInstance = BluboxHelper.getInstance(context)
        bluBoxHelperInstance.registerDeviceStateObserver()
        bluBoxHelperInstance.startBluSDKService()
        bluBoxHelperInstance.initializeBluboxSDK(activity as BaseActivity)
        bluBoxHelperInstance.updateUserPreference()

        // Re-enters initiateBluboxSetup only when a login or refresh is still needed; that call
        // again picks its branch from the helper's current state.
        if (!dataManager.isBluboxUserLoggedIn() || isTokenExpired() || bluBoxHelperInstance.isRefreshLoginRequired) {
            initiateBluboxSetup()
        }
    }

    private fun scanDoors() {
        hideLoading()
        itemView.tvBluboxState?.gone()
        itemView.tvKeyOrderNumber?.visible()
        scanDevices()
    }

    /**
     * Shows the key label followed by a 1-based number; for example, position 0 shows the label
     * and then 1.
     */
    fun setKeyCardNumber(position: Int) {
        itemView.tvKeyOrderNumber?.text = "${itemView.context.resources.getString(R.string.key)} ${position + 1}"
    }

    private fun showLoading() {
        itemView.tvShowHideDoor?.gone()
        itemView.tvBluboxState?.visible()
        itemView.pbBluboxLoading?.visible()
    }

    private fun hideLoading() {
        itemView.tvBluboxState?.gone()
        itemView.pbBluboxLoading?.gone()
    }

    /**
     * The tag decides what the button retries: "login" logs in again with the stored email and
     * password, while "login_credentials" fetches the credentials first. A null message falls back
     * to the generic login-failed text.
     */
    private fun showLogin(actionTag: String, message: String?) {
        hideLoading()
        itemView.tvShowHideDoor?.apply {
            visible()
            text = itemView.context.resources.getString(R.string.blubox_login)
            tag = actionTag
        }
        SnackbarUtil.displaySnackbar(
            itemView.tvShowHideDoor,
            message ?: itemView.context.resources.getString(R.string.blubox_login_failed)
        )
    }

    /**
     * A pending credential reset takes priority and resets the setup. Otherwise, if no credential
     * is recorded yet, it shows the spinner and asks the helper to verify. If one is recorded, it
     * marks it generated and jumps to GET_PERSONCARDS_SUCCESS, which the state observer turns into
     * scanning.
     */
    private fun onLoginSuccess() {
        if (!BluboxHelper.getInstance(context).isResetCredentialNeeded) {
            if (!dataManager.isBluboxCredentialReceived()) {
                itemView.pbBluboxLoading?.visible()
                BluboxHelper.getInstance(context).verifyAvailableBluboxCredentials()
            } else {
                BluboxHelper.getInstance(context).isMobileCredentialGenerated = true
                BluboxHelper.getInstance(context).updateState("GET_PERSONCARDS_SUCCESS")
            }
        } else {
            BluboxHelper.getInstance(context).resetBluboxSetup()
        }
    }

    private fun displayBluBoxLoginProcess() {
        showLoading()
        itemView.tvBluboxState?.text = Utils.getStringWithEllipsize(context, R.string.dallanex_authorizing_user)
    }

    private fun showGenerateCredentials() {
        showLoading()
        itemView.tvBluboxState?.text = Utils.getStringWithEllipsize(context, R.string.blubox_generating_credentials)
    }

    private fun showBluboxInitializeSetup() {
        showLoading()
        itemView.tvBluboxState?.text = Utils.getStringWithEllipsize(context, R.string.blubox_initializing)
    }

    /**
     * Replaces the spinner with a Retry button whose tag names the failed step, so onClick repeats
     * exactly that call.
     */
    private fun showRetry(errorText: String, tag: String) {
        hideLoading()
        itemView.tvBluboxState?.gone()
        itemView.tvShowHideDoor?.visible()
        itemView.tvShowHideDoor?.text = itemView.context.resources.getString(R.string.common_retry)
        itemView.tvShowHideDoor?.tag = tag
        SnackbarUtil.displaySnackbar(itemView.tvShowHideDoor, errorText)
    }

    /**
     * Builds and adds the fragment only when none exists. commitAllowingStateLoss lets the add go
     * through even after the activity state is saved. setDoorList runs on every call of this
     * method.
     */
    private fun loadBluboxDoorFragment(bluBoxDoorsList: ArrayList<BluBoxDeviceInformation>) {
        if (bluboxDoorFragment == null) {
            bluboxDoorFragment = BluboxDoorListFragment.newInstance()
            val fragmentTransaction = fragmentManager.beginTransaction()
            bluboxDoorFragment?.let {
                fragmentTransaction.add(com.garlero.esrt.R.id.flBluboxDoor, it, "BluboxDoorFragment")
                fragmentTransaction.commitAllowingStateLoss()
            }
        }
        bluboxDoorFragment?.setDoorList(bluBoxDoorsList)
    }

    /**
     * Scans only when the SDK reports Bluetooth both on and authorized. If getBluIdSDK() is null,
     * or either check fails, nothing starts and no message is shown.
     */
    private fun scanDevices() {
        // Start the device discovery.

        val bluBoxHelperInstance = BluboxHelper.getInstance(context)
        if (bluBoxHelperInstance.getBluIdSDK()?.isBluetoothTurnedON() == true &&
            bluBoxHelperInstance.getBluIdSDK()?.isBluetoothAuthorized() == true
        ) {
            bluBoxHelperInstance.isBluboxScanning = true
            // Setting value directly requires the main thread, which holds here because the
            // observers that lead to this call run on it.
            mkaViewModel?.observeOnMobileKeySetup()?.value = true
            bluBoxHelperInstance.startGestureBaseAuthentication()
            bluBoxHelperInstance.scanDevices()
        }
    }

    private fun showDoorsList() {
        itemView.tvShowHideDoor?.text = itemView.context.resources.getString(R.string.hide_door)
        itemView.tvShowHideDoor?.tag = "hideDoor"
        itemView.flBluboxDoor?.visible()
    }

    /**
     * Hiding the list also stops device discovery; showDoorsList does not restart it.
     */
    private fun hideDoorsList() {
        itemView.tvShowHideDoor?.visible()
        itemView.tvShowHideDoor?.text = itemView.context.resources.getString(R.string.show_door)
        itemView.tvShowHideDoor?.tag = "showDoor"
        itemView.flBluboxDoor?.gone()
        BluboxHelper.getInstance(itemView.context).stopDeviceDiscovery()
    }

    private fun showPersonCard() {
        showLoading()
        itemView.tvBluboxState?.text = Utils.getStringWithEllipsize(itemView.context, R.string.blubox_sync_person_card)
    }

    /**
     * Removes every observer registered with this lifecycleOwner before adding new ones, but only
     * when the state LiveData has an active observer.
     */
    private fun observeOnBluboxStateChanges() {
        if (bluboxViewModel?.observeOnBluboxState()?.hasActiveObservers() == true) {
            bluboxViewModel?.observeOnBluboxState()?.removeObservers(lifecycleOwner)
        }

        // Maps helper states to actions. Success states start the next call: after credentials,
        // sync cards; after cards, scan. Failure states show a Retry with the matching tag.
        // LOGIN_FAILED shows the login prompt.
        bluboxViewModel?.observeOnBluboxState()?.observe(lifecycleOwner) { bluboxState ->
            Timber.d("BluboxViewHolder-observeOnBluboxStateChanges-BluboxState: $bluboxState")
            bluboxState?.let {
                when (it) {
                    "RESET_CREDENTIAL", "GENERATE_CREDENTIALS_SUCCESS" -> {
                        bluboxViewModel?.syncPersonCard()
                    }
                    "GENERATE_CREDENTIALS_PROGRESS" -> {
                        bluboxViewModel?.generateCredential()
                    }
                    "GENERATE_CREDENTIALS_FAILED" -> {
                        val errorText = itemView.context.resources.getString(R.string.blubox_generate_credential_failed)
                        showRetry(errorText, "generate_credential_retry")
                    }
                    "GET_PERSONCARDS_PROGRESS" -> {
                        showPersonCard()
                    }
                    "GET_PERSONCARDS_SUCCESS" -> {
                        // Records SCANNING_PROGRESS before scanning, so a later
                        // initiateBluboxSetup resumes scanning directly.
                        BluboxHelper.getInstance(context).updateState(newState = "SCANNING_PROGRESS")
                        scanDoors()
                    }
                    "GET_PERSONCARDS_FAILED" -> {
                        val errorText = itemView.context.resources.getString(R.string.blubox_sync_person_card_failed)
                        showRetry(errorText, "sync_person_card_retry")
                    }
                    "SCANNING_FAILED" -> {
                        BluboxHelper.getInstance(context).getBluIdSDK()?.stopDeviceDiscovery()
                    }
                    "LOGIN_FAILED" -> {
                        displayBluBoxCardInformation()
                        showLogin("login_credentials", itemView.context.resources.getString(R.string.blubox_login_failed))
                    }
                    "RESTART_SCANNING" -> {
                        BluboxHelper.getInstance(context).updateState(newState = "SCANNING_PROGRESS")
                        scanDoors()
                    }
                    "REFRESH_LOGIN" -> {
                        val errorText = itemView.context.resources.getString(R.string.common_server_error_try_again)
                        showRetry(errorText, "refresh_login_retry")
                    }
                    else -> {
                        // No action required
                    }
                }
            }
        }

        // Any permission change re-checks whether a scan should run; see
        // onBluetoothLocationPermissionChanges.
        mkaViewModel?.observeOnBluetoothLocationPermission()?.observe(lifecycleOwner) {
            onBluetoothLocationPermissionChanges()
        }
    }

    private fun onBluetoothLocationPermissionChanges() {
        // Rescans only while the door frame is visible and the user is logged in, so a hidden list
        // stays idle.
        if (itemView.flBluboxDoor?.isVisible == true && dataManager.isBluboxUserLoggedIn()) {
            scanDoors()
        }
    }

    /**
     * A stored time of 0 or less counts as not expired. Any positive time counts as expired when
     * daysDifferenceFromCurrentTime returns -1 or more.
     */
    private fun isTokenExpired(): Boolean {
        val loginTokenTime = dataManager.getBluboxTokenTime()
        return loginTokenTime > 0 &&
                BaseUtil.daysDifferenceFromCurrentTime(loginTokenTime) >= -1
    }

    private fun observeRefreshLoginResponse() {
        // distinctUntilChanged drops an emission equal to the previous one, so the same Result is
        // not handled twice in a row.
        bluboxViewModel?.bluboxRefreshLoginEvent?.distinctUntilChanged()?.observe(lifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> {
                    displayBluBoxLoginProcess()
                }
                is Result.Success -> {
                    onLoginSuccess()
                }
                is Result.Failure -> {
                    val exception = result.exception as? BluboxApiException
                    Timber.d("BluboxViewHolder - observeRefreshLoginResponse - exception type: ${exception?.bluBoxError?.type}")
                    // Error types in the helper's loginFailedErrorList send the user back to the
                    // login prompt. Any other failure becomes the REFRESH_LOGIN state, which shows
                    // a Retry.
                    if (exception?.bluBoxError?.type in BluboxHelper.getInstance(context).loginFailedErrorList) {
                        displayBluBoxCardInformation()
                        showLogin("login_credentials", exception?.message)
                    } else {
                        BluboxHelper.getInstance(context).updateState(newState = "REFRESH_LOGIN")
                    }
                }
            }
        }
    }

    private fun observeBluBoxLoginCredentialResponse() {
        bluboxViewModel?.bluBoxLoginCredentialLiveData?.distinctUntilChanged()?.observe(lifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> {
                    displayBluBoxLoginProcess()
                }
                is Result.Success -> {
                    // If loginData is null, success does nothing further and the authorizing text
                    // stays on screen.
                    result.data.loginData?.let {
                        userEmail = it.email.orEmpty()
                        userPassword = it.password.orEmpty()
                        bluboxViewModel?.bluboxLogin(email = userEmail, password = userPassword)
                    }
                }
                is Result.Failure -> {
                    showLogin("login_credentials", result.exception.message)
                }
            }
        }
    }

    private fun observeLoginResponse() {
        bluboxViewModel?.bluboxLoginEvent?.distinctUntilChanged()?.observe(lifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> {
                    displayBluBoxLoginProcess()
                }
                is Result.Success -> {
                    onLoginSuccess()
                }
                is Result.Failure -> {
                    // Uses the "login" tag, so a retry reuses the email and password already
                    // stored in the fields instead of fetching them again.
                    showLogin("login", result.exception.message)
                }
            }
        }
    }

    private fun observeGenerateCredentialResponse() {
        bluboxViewModel?.generateBluboxCredentialEvent?.distinctUntilChanged()?.observe(lifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> {
                    showGenerateCredentials()
                }
                is Result.Success -> {
                    // The flag is set before the state change, so a later empty sync result shows
                    // a refresh button instead of generating the credential again.
                    BluboxHelper.getInstance(context).isMobileCredentialGenerated = true
                    BluboxHelper.getInstance(context).updateState(newState = "GENERATE_CREDENTIALS_SUCCESS")
                }
                is Result.Failure -> {
                    BluboxHelper.getInstance(context).updateState(newState = "GENERATE_CREDENTIALS_FAILED")
                }
            }
        }
    }

    private fun observeSyncPersonResponse() {
        bluboxViewModel?.syncPersonCardEvent?.distinctUntilChanged()?.observe(lifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> {
                    BluboxHelper.getInstance(context).updateState(newState = "GET_PERSONCARDS_PROGRESS")
                }
                is Result.Success -> {
                    // Non-empty card details count as success; null or an empty list fall through
                    // to the else branch.
                    if (result.data.personCardDetails != null && !result.data.personCardDetails.isNullOrEmpty()) {
                        displayBluBoxCardInformation()
                        BluboxHelper.getInstance(context).updateState(newState = "GET_PERSONCARDS_SUCCESS")
                    } else {
                        // If a credential already exists, an empty sync shows a refresh button.
                        // Otherwise it moves to GENERATE_CREDENTIALS_PROGRESS, which the state
                        // observer turns into generateCredential.
                        if (BluboxHelper.getInstance(context).isMobileCredentialGenerated) {
                            showSyncPersonRefresh()
                        } else {
                            BluboxHelper.getInstance(context).updateState(
                                newState = "GENERATE_CREDENTIALS_PROGRESS"
                            )
                        }
                    }
                }
                is Result.Failure -> {
                    val exception = result.exception as? BluboxApiException
                    Timber.d("BluboxViewHolder-observeSyncPersonResponse-SyncPersonCardError: ${exception?.bluBoxError?.type}")
                    // Same split as the refresh-login failure: login error types prompt for login,
                    // and all others become GET_PERSONCARDS_FAILED, which shows a Retry.
                    if (exception?.bluBoxError?.type in BluboxHelper.getInstance(context).loginFailedErrorList) {
                        displayBluBoxCardInformation()
                        showLogin("login_credentials", exception?.message)
                    } else {
                        BluboxHelper.getInstance(context).updateState(newState = "GET_PERSONCARDS_FAILED")
                    }
                }
            }
        }
    }

    private fun observeDoorList() {
        // No distinctUntilChanged here, so every emission is handled, even a repeat.
        bluboxViewModel?.mutableDeviceDiscoveryData?.observe(lifecycleOwner) { bluBoxDoorsList ->
            if (bluBoxDoorsList.isNotEmpty()) {
                loadDoorList()
                // Only the first non-empty list creates the fragment and passes the list to it;
                // later lists only update the row's visibility and button.
                if (bluboxDoorFragment == null) {
                    loadBluboxDoorFragment(bluBoxDoorsList)
                }
                showFrame()
            } else {
                hideFrame()
            }
        }
    }

    /**
     * Runs on the main looper after 3000 ms. The state change it makes is turned into a new scan
     * by the state observer.
     */
    fun restartScanning() {
        Handler(Looper.getMainLooper()).postDelayed({
            BluboxHelper.getInstance(context).updateState(newState = "RESTART_SCANNING")
        }, 3000) // 3 seconds delay
    }

    private fun showSyncPersonRefresh() {
        hideLoading()
        itemView.tvShowHideDoor?.visible()
        itemView.tvShowHideDoor?.text = context.resources.getString(R.string.common_refresh)
        itemView.tvShowHideDoor?.tag = "sync_person_card_retry"
        SnackbarUtil.displaySnackbar(
            itemView.tvShowHideDoor,
            itemView.resources.getString(R.string.blubox_sync_personcard_refresh)
        )
    }

    private fun loadDoorList() {
        hideLoading()
        itemView.tvShowHideDoor?.text = context.resources.getString(R.string.hide_door)
        itemView.tvShowHideDoor?.tag = "hideDoor"
    }

    private fun showFrame() {
        itemView.flBluboxDoor?.visible()
        hideLoading()
        itemView.tvShowHideDoor?.visible()
        itemView.tvShowHideDoor?.text = itemView.context.resources.getString(R.string.hide_door)
        itemView.tvShowHideDoor?.tag = "hideDoor"
    }

    /**
     * The "noDoorExist" tag matches no branch in onClick, so tapping it only runs the network
     * check.
     */
    private fun hideFrame() {
        hideLoading()
        itemView.flBluboxDoor?.gone()
        itemView.tvShowHideDoor?.visible()
        itemView.tvShowHideDoor?.text = itemView.context.resources.getString(R.string.no_door_exist)
        itemView.tvShowHideDoor?.tag = "noDoorExist"
    }

    /**
     * Every action except showing or hiding doors needs a connection; without one, a snackbar is
     * shown and nothing else happens.
     */
    override fun onClick(view: View?) {
        val viewTag = view?.tag
        if (viewTag != "hideDoor" && viewTag != "showDoor" && !BaseUtil.checkConnection(context)) {
            SnackbarUtil.displaySnackbar(view, context.resources.getString(R.string.common_enable_internet))
            return
        }

        // Tags not listed here, or a null tag, do nothing.
        when (viewTag) {
            "login" -> bluboxViewModel?.bluboxLogin(email = userEmail, password = userPassword)
            "login_credentials" -> bluboxViewModel?.getBluBoxLoginCredentials()
            "refresh_login_retry" -> bluboxViewModel?.refreshLogin()
            "generate_credential_retry" -> bluboxViewModel?.generateCredential()
            "sync_person_card_retry" -> bluboxViewModel?.syncPersonCard()
            "showDoor" -> showDoorsList()
            "hideDoor" -> hideDoorsList()
        }
    }
}
