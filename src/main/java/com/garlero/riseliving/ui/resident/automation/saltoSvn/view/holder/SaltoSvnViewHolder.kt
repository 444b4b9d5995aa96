/*
 * Drives one RecyclerView row that takes a resident through Salto registration, mobile-key
 * fetching and Bluetooth door unlocking. All setup runs in init: it reads the shared
 * SaltoSvnHelper state and DataManager values, chooses which label and spinner to show, then
 * subscribes to the view models' LiveData. State strings from SaltoSvnViewModel and door-list
 * updates repaint the row afterwards. The single tvShowHideDoor button reads its tag to decide
 * whether a tap registers, retries the key fetch or restarts the unlock flow. Unlock results
 * return through a SaltoLockListener that posts STOP_SCAN and dialog-closed events back to the
 * view model.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.view.holder

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.garlero.esrt.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.resident.automation.saltoSvn.SaltoSvnHelper
import com.garlero.riseliving.ui.resident.automation.saltoSvn.interfaces.SaltoLockListener
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoor
import com.garlero.riseliving.ui.resident.automation.saltoSvn.view.SaltoDigitalKeyDialog
import com.garlero.riseliving.ui.resident.automation.saltoSvn.view.SaltoSvnDoorFragment
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.saltosystems.justinmobile.sdk.exceptions.JustinException
import timber.log.Timber

/**
 * Both view models are nullable, and every call on them is null-safe, so the row still renders
 * without them but then receives no state or door-list updates.
 */
class SaltoSvnViewHolder(
    private val context: Context,
    itemView: View,
    private val fragmentManager: FragmentManager,
    private val dataManager: DataManager,
    private val saltoSvnViewModel: SaltoSvnViewModel?,
    private val mkaViewModel: MkaViewModel?,
    private val lifecycleOwner: LifecycleOwner
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each view lookup is a safe cast to a nullable type, so a layout missing one of these ids
     * leaves that field null and every later use of it is skipped.
     */
    private val pbSaltoLoading: ProgressBar? = itemView.findViewById<View>(R.id.pbLoading) as? ProgressBar
    private val tvShowHideDoor: TextView? = itemView.findViewById<View>(R.id.tvShowHideDoor) as? TextView
    private val flSaltoSvnDoor: FrameLayout? = itemView.findViewById<View>(com.garlero.riseliving.R.id.flSaltoSvnDoor) as? FrameLayout
    private val flActivateDigitalKey: FrameLayout? = itemView.findViewById<View>(com.garlero.riseliving.R.id.flActivateDigitalKey) as? FrameLayout
    private val tvUserName: TextView? = itemView.findViewById<View>(R.id.tvUserName) as? TextView
    private val tvPropertyName: TextView? = itemView.findViewById<View>(com.garlero.riseliving.R.id.tvPropertyName) as? TextView
    private val tvExpirationDate: TextView? = itemView.findViewById<View>(com.garlero.riseliving.R.id.tvExpirationDate) as? TextView

    /**
     * Created lazily the first time a non-empty door list arrives and reused afterwards, so one
     * holder adds the fragment at most once.
     */
    private var saltoSvnDoorFragment: SaltoSvnDoorFragment? = null
    private var transaction: FragmentTransaction? = null

    /**
     * Failure codes in this list show the location-permission message in onFailure; those in the
     * next list show the location-disabled message.
     */
    private val locationPermissionError = arrayListOf(501, 504)
    private val deviceLocationPermissionError = arrayListOf(502, 505)

    /**
     * getDefaultAdapter returns null on a device without Bluetooth, and checkPermission treats
     * that null as passing.
     */
    private var bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    private var locationService: LocationManager? = itemView.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Order matters here: the helper receives the view model before anything asks it for state,
     * and the labels are painted before initiateSaltoSetup and observeOnSaltoChanges may overwrite
     * them.
     */
    init {
        pbSaltoLoading?.gone()
        SaltoSvnHelper.getInstance(context).updateSaltoSvnViewModel(saltoSvnViewModel)

        // The button's tag acts as the row's pending action; showRegister, showRetryOption,
        // openLock and showMkeyCard set it, while the progress screens leave the previous tag in
        // place.
        tvShowHideDoor?.setOnClickListener {
            // With no connection the tap only shows a snackbar, whatever the tag says.
            if (!BaseUtil.checkConnection(context)) {
                SnackbarUtil.displaySnackbar(tvShowHideDoor, context.resources.getString(com.garlero.riseliving.R.string.common_enable_internet))
                return@setOnClickListener
            }

            when (it.tag) {
                "register" -> {
                    startRegisterProcess()
                    SaltoSvnHelper.getInstance(context).registerUser()
                }

                "retry" -> {
                    getSaltoMkeyData()
                }

                "open_lock" -> {
                    SaltoSvnHelper.getInstance(context.applicationContext)
                        .logSaltoSvnInfo("Retry Open Lock", "SaltoSvnViewHolder")
                    // Passing true makes checkPermission show a snackbar on failure, because this
                    // path starts from a user tap.
                    if(checkPermission(true)) {
                        openLock()
                        addSaltoLockListener()
                        mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
                    }
                }
            }
        }

        flActivateDigitalKey?.setOnClickListener {
            startDigitalKeyAccess(true)
        }

        tvUserName?.text = dataManager.userName
        tvPropertyName?.text = dataManager.propertyName

        setExpirationDate()

        // A stored key means setup finished earlier, so the row goes straight to the unlock state
        // and checks whether today's credential refresh is still due.
        val saltoMkey = SaltoSvnHelper.getInstance(itemView.context).getSaltoMkeyData()
        if (!saltoMkey.isNullOrEmpty()) {
            openLock()
            mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
            getDailyNewCredential()
        }

        initiateSaltoSetup()
        observeOnSaltoChanges()
    }

    fun removeSaltoLockListener() {
        SaltoSvnHelper.getInstance(itemView.context).removeSaltoLockListener()
    }

    /**
     * Runs again whenever the Bluetooth/location permission LiveData fires; it refreshes doors
     * silently and only reopens the lock path once permissions, Bluetooth and GPS all pass.
     */
    fun restartScanning() {
        SaltoSvnHelper.getInstance(context.applicationContext).logSaltoSvnInfo(
            "restartScanning - Restart scanning", "SaltoSvnViewHolder"
        )
        val saltoMkey = SaltoSvnHelper.getInstance(context).getSaltoMkeyData()
        if (!saltoMkey.isNullOrEmpty()) {
            SaltoSvnHelper.getInstance(context).fetchDoorsListing(true)
            if(checkPermission(false)) {
                openLock()
                mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
            }
        }
    }

    /**
     * An expiration of 0 means no key has been issued, so the activate-digital-key frame is
     * hidden; otherwise the date is shown as full weekday, short month, day and four-digit year.
     */
    private fun setExpirationDate() {
        SaltoSvnHelper.getInstance(context.applicationContext)
            .logSaltoSvnInfo("Setting Up Expiration Date", "SaltoSvnViewHolder")

        val expirationDate = dataManager.saltoSvnMkeyExpiration
        if (expirationDate != 0L) {
            flActivateDigitalKey?.visible()
            tvExpirationDate?.text = TimeUtil.msToFormat(expirationDate, "EEEE, MMM d, yyyy")
        } else {
            flActivateDigitalKey?.gone()
        }
    }

    /**
     * Does nothing unless permissions pass and a key is stored.
     */
    private fun startDigitalKeyAccess(isOpenDigitalKeyActiveScreen: Boolean) {
        if(checkPermission(true)) {
            val saltoMkey = SaltoSvnHelper.getInstance(context).getSaltoMkeyData()
            if (!saltoMkey.isNullOrEmpty()) {
                SaltoSvnHelper.getInstance(context.applicationContext).logSaltoSvnInfo(
                    "Activate Digital Key Tap Start - getSaltoCurrentState: " +
                            SaltoSvnHelper.getInstance(context).getSaltoCurrentState()
                )
                val digitalKeyDialog = SaltoDigitalKeyDialog.newInstance(isOpenDigitalKeyActiveScreen)
                Timber.d("setOnClickListener - isAdded: ${digitalKeyDialog.isAdded}, isVisible: ${digitalKeyDialog.isVisible}, dialog: ${digitalKeyDialog.dialog}, isShowing: ${digitalKeyDialog.dialog?.isShowing}")
                // Posting to the main looper defers show until the current main-thread work, such
                // as this holder's init, has finished.
                Handler(Looper.getMainLooper()).post {
                    digitalKeyDialog.show(
                        fragmentManager,
                        "SaltoDigitalKeyDialog"
                    )
                }
            }
        }
    }

    /**
     * Checks are ordered: an in-progress register or key fetch from the shared helper wins over
     * the user flags, then a non-user gets the register button, then a user with no key or an
     * almost expired one triggers a fetch.
     */
    private fun initiateSaltoSetup() {
        SaltoSvnHelper.getInstance(context.applicationContext).logSaltoSvnInfo(
            "initiateSaltoSetup - getSaltoCurrentState: " +
                    SaltoSvnHelper.getInstance(context).getSaltoCurrentState(), "SaltoSvnViewHolder"
        )
        if (SaltoSvnHelper.getInstance(context).getSaltoCurrentState() == "REGISTER_PROGRESS") {
            startRegisterProcess()
        } else if (SaltoSvnHelper.getInstance(context).getSaltoCurrentState() == "MKEY_PROGRESS") {
            showCardSettingUp()
        } else if (!dataManager.isSaltoSvnUser) {
            showRegister()
        } else {
            if (dataManager.isSaltoSvnUser &&
                SaltoSvnHelper.getInstance(context).getSaltoMkeyData().isNullOrEmpty()) {
                getSaltoMkeyData()
            } else if (isCredentialExpired()) {
                getSaltoMkeyData()
            } else if (SaltoSvnHelper.getInstance(itemView.context).getSaltoCurrentState() == "DOOR_OPEN_PROGRESS") {
                openLock()
                mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
            }
        }

        /*
         * If the credential is still valid, show the digital key dialog
         */
        if (dataManager.isSaltoSvnUser && !isCredentialExpired() &&
            !SaltoSvnHelper.getInstance(context).getSaltoMkeyData().isNullOrEmpty()) {
            startDigitalKeyAccess(false)
        }
    }

    /**
     * Observers are bound to lifecycleOwner, so they stop with that owner; each holder created
     * adds its own set.
     */
    private fun observeOnSaltoChanges() {
        saltoSvnViewModel?.observeOnSaltoState()?.observe(lifecycleOwner) { saltoState ->
            SaltoSvnHelper.getInstance(context.applicationContext)
                .logSaltoSvnInfo("observeOnSaltoState - saltoState: $saltoState", "SaltoSvnViewHolder")
            // State strings not listed here, such as STOP_SCAN that this class posts itself, fall
            // through with no effect.
            when (saltoState) {
                "MKEY_SUCCESS", "REGISTER_SUCCESS" -> {
                    openLock()
                    setExpirationDate()
                    mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
                }

                "REGISTER_FAIL" -> {
                    showRegister()
                }

                "MKEY_FAIL" -> {
                    showRetryOption()
                }

                "REGISTER_PROGRESS" -> {
                    startRegisterProcess()
                }

                "MKEY_PROGRESS" -> {
                    showCardSettingUp()
                }

                "REGISTER_REQUIRED" -> {
                    resetOnUserNotExist()
                }

                "UNLOCK_TRIGGER_EVENT" -> {
                    SaltoSvnHelper.getInstance(context.applicationContext)
                        .logSaltoSvnInfo("Open Lock", "SaltoSvnViewHolder")
                    // A failed check posts STOP_SCAN and marks the door dialog closed, so the UI
                    // does not wait for a scan that will not start.
                    if (checkPermission(true) &&
                        !SaltoSvnHelper.getInstance(context).getSaltoMkeyData().isNullOrEmpty()) {
                        addSaltoLockListener()
                    } else {
                        saltoSvnViewModel?.observeOnSaltoState()?.postValue("STOP_SCAN")
                        saltoSvnViewModel?.mutableIsOpenDoorDialogClosedLiveData?.postValue(true)
                    }
                }
            }
        }

        saltoSvnViewModel?.observeOnSaltoSvnDoorList()?.observe(lifecycleOwner) {
            SaltoSvnHelper.getInstance(context.applicationContext)
                .logSaltoSvnInfo("observeOnSaltoSvnDoorList - saltoSvnDoorList: ${it.size}", "SaltoSvnViewHolder")
            // An empty list hides the door frame and the spinner; a non-empty one creates or
            // updates the door fragment and shows it.
            if (it.isNotEmpty()) {
                loadDoorList()
                loadSaltoSvnDoorFragment(it)
                showFrame()
            } else {
                hideFrame()
            }
        }

        mkaViewModel?.observeOnBluetoothLocationPermission()?.observe(lifecycleOwner) {
            restartScanning()
        }
    }

    /**
     * The saved date and today are both compared as yyyyMMdd strings, so a key saved on an earlier
     * day, or with no saved date, triggers one refresh through the view model per day.
     */
    private fun getDailyNewCredential() {
        Timber.d("SaltoSvnViewHolder - getDailyNewCredential - saltoSvnMkeySavedDate: ${dataManager.saltoSvnMkeySavedDate}, getTodayByFormat: ${TimeUtil.getTodayByFormat("yyyyMMdd")}")
        if (!SaltoSvnHelper.getInstance(itemView.context).getSaltoMkeyData().isNullOrEmpty() &&
            (dataManager.saltoSvnMkeySavedDate.isEmpty() || dataManager.saltoSvnMkeySavedDate !=
                    TimeUtil.getTodayByFormat("yyyyMMdd"))) {
            saltoSvnViewModel?.observeOnSaltoMkeyData()
        }
    }

    /**
     * Counts as expired only when an expiration exists and the helper reports fewer than 5
     * minutes: a result of 4 returns true, 5 returns false, and an expiration of 0 always returns
     * false.
     */
    private fun isCredentialExpired(): Boolean {
        val expirationTime = dataManager.saltoSvnMkeyExpiration
        return expirationTime > 0 && BaseUtil.minutesDifferenceFromCurrentTime(expirationTime) < 5
    }

    /**
     * Shows the setting-up screen first so the spinner is visible while the helper requests a new
     * key.
     */
    private fun getSaltoMkeyData() {
        showCardSettingUp()
        SaltoSvnHelper.getInstance(context).getNewMkeyData()
    }

    /**
     * Needs the location permission granted, plus Bluetooth and the GPS provider enabled; a null
     * adapter or location service compares as not false and so passes.
     */
    private fun checkPermission(showErrorMessage: Boolean): Boolean {
        if (ContextCompat.checkSelfPermission(context, BaseUtil.getLocationPermission()) == PackageManager.PERMISSION_GRANTED
            && (bluetoothAdapter?.isEnabled != false)
            && (locationService?.isProviderEnabled(LocationManager.GPS_PROVIDER) != false)
        ) {
            return true
        }

        if (showErrorMessage) {
            SnackbarUtil.displaySnackbar(tvShowHideDoor, context.resources.getString(com.garlero.riseliving.R.string.salto_permission_error))
        }
        return false
    }

    /**
     * The listener is registered on the shared helper and removed through removeSaltoLockListener.
     */
    private fun addSaltoLockListener() {
        SaltoSvnHelper.getInstance(itemView.context).addSaltoLockListener(object : SaltoLockListener {
            override fun onLockOpenSuccess() {
                saltoSvnViewModel?.mutableIsOpenDoorDialogClosedLiveData?.postValue(true)
                Toast.makeText(context, context.resources.getString(com.garlero.riseliving.R.string.salto_lock_open_success), Toast.LENGTH_SHORT).show()
            }

            // Every failure first marks the open-door dialog closed; the error code then picks
            // which message or button state follows.
            override fun onFailure(exception: JustinException?) {
                Timber.d("SaltoViewHolder, onFailure: $exception")
                saltoSvnViewModel?.mutableIsOpenDoorDialogClosedLiveData?.postValue(true)
                // Code 402 also stops scanning and switches the button to retry, which refetches
                // the key on tap.
                if (exception?.errorCode == 402) {
                    saltoSvnViewModel?.observeOnSaltoState()?.postValue("STOP_SCAN")
                    saltoSvnViewModel?.mutableIsOpenDoorDialogClosedLiveData?.postValue(true)
                    showRetryOption()
                } else if (exception?.errorCode == 410) {
                    Toast.makeText(context, context.resources.getString(com.garlero.riseliving.R.string.salto_no_lock_found), Toast.LENGTH_SHORT).show()
                } else if (locationPermissionError.contains(exception?.errorCode)) {
                    showMkeyCard()
                    Toast.makeText(context, context.resources.getString(com.garlero.riseliving.R.string.salto_location_permission_not_given), Toast.LENGTH_SHORT).show()
                } else if (deviceLocationPermissionError.contains(exception?.errorCode)) {
                    showMkeyCard()
                    Toast.makeText(context, context.resources.getString(com.garlero.riseliving.R.string.salto_location_not_enabled), Toast.LENGTH_SHORT).show()
                } else {
                    // Unlisted codes show the exception's own message, and nothing when that
                    // message is null.
                    showMkeyCard()
                    exception?.message?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
                }
            }

            override fun onUserLoggedOut() {
                 saltoSvnViewModel?.observeOnSaltoState()?.postValue("STOP_SCAN")
                 saltoSvnViewModel?.mutableIsOpenDoorDialogClosedLiveData?.postValue(true)
                 resetOnUserNotExist()
            }
            override fun onSaltoLockFound() {}
        })
    }

    /**
     * Clears the door UI and the expiration text, then reruns initiateSaltoSetup so the row falls
     * back to whatever state the helper and DataManager now report.
     */
    private fun resetOnUserNotExist() {
        hideDoorList()
        tvExpirationDate?.text = context.resources.getString(com.garlero.riseliving.R.string.mka_not_set)
        flActivateDigitalKey?.gone()
        saltoSvnDoorFragment?.resetRecyclerViewAdapter()
        initiateSaltoSetup()
        mkaViewModel?.observeOnMobileKeySetup()?.postValue(true)
    }

    /**
     * Only acts when the helper has no doors; with doors present the door fragment already fills
     * the row and the button is left as it is.
     */
    private fun openLock() {
        if (SaltoSvnHelper.getInstance(context).saltoSvnDoorsList.isEmpty()) {
            hideLoading()
            hideIndicator()
            // hideIndicator has already hidden the button, so this tag takes effect only once
            // another path shows it again.
            tvShowHideDoor?.tag = "open_lock"
        }
    }

    private fun showRegister() {
        hideLoading()
        tvShowHideDoor?.visible()
        tvShowHideDoor?.text = context.resources.getString(com.garlero.riseliving.R.string.salto_register)
        tvShowHideDoor?.tag = "register"
    }

    private fun startRegisterProcess() {
        showLoading()
        tvShowHideDoor?.visible()
        tvShowHideDoor?.text = context.resources.getString(com.garlero.riseliving.R.string.salto_creating_account)
    }

    private fun showCardSettingUp() {
        showLoading()
        tvShowHideDoor?.visible()
        tvShowHideDoor?.text = context.resources.getString(com.garlero.riseliving.R.string.salto_setting_up)
    }

    private fun hideLoading() {
        pbSaltoLoading?.gone()
    }

    private fun showLoading() {
        pbSaltoLoading?.visible()
    }

    /**
     * Like openLock but also sets the restart-scan text; it also does nothing while the helper
     * holds doors.
     */
    private fun showMkeyCard() {
        if (SaltoSvnHelper.getInstance(context).saltoSvnDoorsList.isEmpty()) {
            hideLoading()
            hideIndicator()
            tvShowHideDoor?.text = itemView.context.resources.getString(com.garlero.riseliving.R.string.salto_restart_scan)
            tvShowHideDoor?.tag = "open_lock"
        }
    }

    private fun showRetryOption() {
        hideLoading()
        tvShowHideDoor?.visible()
        tvShowHideDoor?.text = context.resources.getString(com.garlero.riseliving.R.string.common_retry)
        tvShowHideDoor?.tag = "retry"
    }

    /**
     * commitAllowingStateLoss lets the add go through even after the fragment manager has saved
     * its state, where commit would throw.
     */
    private fun loadSaltoSvnDoorFragment(saltoDoorsList: ArrayList<SaltoSvnDoor>) {
        if (saltoSvnDoorFragment == null) {
            saltoSvnDoorFragment = SaltoSvnDoorFragment.newInstance()
            transaction = fragmentManager.beginTransaction()
            saltoSvnDoorFragment?.let {
                transaction?.add(com.garlero.riseliving.R.id.flSaltoSvnDoor, it, "SaltoSvnDoorFragment")
                transaction?.commitAllowingStateLoss()
            }
        }
        // Runs on every update, so later lists reach the existing fragment without another
        // transaction.
        saltoSvnDoorFragment?.setDoorList(saltoDoorsList)
    }

    private fun loadDoorList() {
        hideLoading()
        hideIndicator()
    }

    private fun hideDoorList() {
        flSaltoSvnDoor?.gone()
        hideIndicator()
    }

    private fun showDoorList() {
        flSaltoSvnDoor?.visible()
        hideIndicator()
    }

    private fun showFrame() {
        flSaltoSvnDoor?.visible()
        hideLoading()
        hideIndicator()
    }

    private fun hideFrame() {
        hideLoading()
        flSaltoSvnDoor?.gone()
        hideIndicator()
    }

    /**
     * Clears the text as well as hiding it, so the next show path must set its own label.
     */
    private fun hideIndicator() {
        tvShowHideDoor?.text = ""
        tvShowHideDoor?.gone()
    }

    private fun showIndicator() {
        tvShowHideDoor?.visible()
    }
}
