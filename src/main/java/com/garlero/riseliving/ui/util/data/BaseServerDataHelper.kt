/*
 * Fetches shared server data through ApiHelper.enqueueWithRetry and passes the results to
 * listeners, the preferences store and the database; it also shows the store-update prompt. The
 * companion holds process-wide state: a database helper and realm set by setDBHelper, and the last
 * update dialog with its activity, so one activity never stacks two prompts. A forced upgrade
 * reported by the home check is written to DataManager, and the Later button of an optional prompt
 * removes those same stored values. The instance methods copy property settings into DataManager
 * and DBHelper, and announce loaded assignment groups on the EventBus.
 */
package com.garlero.riseliving.ui.util.data

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.garlero.riseliving.App
import com.garlero.riseliving.BuildConfig
import com.garlero.riseliving.R
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.property.ValidateSettingsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.models.resident.common.HomeCheckResponse

import io.realm.Realm

import retrofit2.Call

import com.garlero.riseliving.models.common.UserContact
import timber.log.Timber

/**
 * Loads the data every screen needs from the server into the database, and prompts for app updates the server asks for.
 */
class BaseServerDataHelper(private val context: Context) {

    /**
     * Both callbacks have empty default bodies, so an implementer overrides only the ones it
     * needs.
     */
    interface Listener {
        fun onUserDataLoad(response: HomeCheckResponse?) {}
        fun onUserDataFailed(errorMessage: String) {}
    }

    companion object {
        /**
         * Filled only by setDBHelper and held statically for the life of the process.
         */
        private var dbHelper: DBHelper? = null
        private var realm: Realm? = null
        /**
         * The dialog shown last and the activity that hosts it, kept only to detect a prompt that
         * is already on screen.
         */
        private var updateDialog: AlertDialog? = null
        private var updateDialogActivity: Activity? = null

        @JvmStatic
        fun setDBHelper(dbHelper: DBHelper, realm: Realm) {
            this.dbHelper = dbHelper
            this.realm = realm
        }

        /**
         * Prompts to update the app from the store. A forced upgrade can't be dismissed: the app stays behind the
         * prompt; otherwise "Later" closes it and forgets the prompt until the server sends it again.
         */
        @JvmStatic
        @JvmOverloads
        fun checkLoginAndValidateSettingsStatus(
            context: Context?,
            type: String?,
            message: String?,
            playStoreUrl: String?,
            isForceUpgrade: Boolean = false
        ) {
            // Only an Activity can host the dialog, so any other context, or null, shows nothing.
            val activity = context as? Activity ?: return
            // A finishing activity, or one already showing this prompt, is left as it is; a
            // different activity gets its own dialog.
            if (activity.isFinishing || (updateDialogActivity == activity && updateDialog?.isShowing == true)) return
            Timber.d("BaseServerDataHelper - app update prompt: $type, force: $isForceUpgrade")
            // A forced prompt can't be cancelled by back or outside taps. The positive button gets
            // a null listener here so that its real handler, set once the dialog is shown, can run
            // without closing a forced prompt automatically.
            val builder = AlertDialog.Builder(activity)
                .setTitle(if (isForceUpgrade) R.string.app_update_required_title else R.string.app_update_available_title)
                .setMessage(message)
                .setCancelable(!isForceUpgrade)
                .setPositiveButton(R.string.app_update_button, null)
            if (!isForceUpgrade) {
                // Removes the stored force flag, store URL and message from the preferences, then
                // dismisses the dialog and posts the "next time" event.
                builder.setNegativeButton(R.string.app_update_later) { dialog, _ ->
                    DataManager(activity.getSharedPreferences("loginData", Context.MODE_PRIVATE)).clearAppUpgradePreferences()
                    dialog.dismiss()
                    EventBus.passEvent(Event().getAppUpgradeNextTimeClicked())
                }
            }
            val dialog = builder.create()
            // The positive button is looked up only after show, because AlertDialog.getButton
            // returns null before the dialog is created.
            dialog.setOnShowListener {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    try {
                        // If no app can open the URL, the error is only logged; a forced prompt
                        // then stays on screen.
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl)))
                    } catch (e: ActivityNotFoundException) {
                        Timber.e(e)
                    }
                    // Only an optional prompt closes and reports the click; a forced one stays up
                    // after the store opens.
                    if (!isForceUpgrade) {
                        dialog.dismiss()
                        EventBus.passEvent(Event().getAppUpgradeClick())
                    }
                }
            }
            // Recorded before show so that the next call can recognise this dialog as already
            // showing.
            updateDialog = dialog
            updateDialogActivity = activity
            dialog.show()
        }

        // App start and login: the home check
        /**
         * Asks the server whether this app version is still supported. A forced upgrade is kept in the settings, so
         * that every screen stays behind the prompt; an optional one is only reported on a first launch.
         */
        fun getHomeCheckAndSave(
            context: Context,
            isFirstLaunch: Boolean = true,
            listener: Listener? = null,
            dataManager: DataManager,
            onDBDataLoadedListener: OnDBDataLoadedListener? = null
        ) {
            // The current build's version code goes to the server, which decides whether an
            // upgrade is available or forced.
            ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().getHomeCheck(BuildConfig.VERSION_CODE),
                object : OnCallbackListener<HomeCheckResponse> {
                    override fun onResponse(response: HomeCheckResponse?) {
                        // A forced upgrade is persisted whatever isFirstLaunch is, with its
                        // message and store URL written together.
                        if (response?.isForceUpgrade == true) {
                            dataManager.setForceUpgrade(true)
                            dataManager.setAppUpdateMessage(response.appUpdateMessage)
                            dataManager.setPlayStoreUrl(response.playStoreUrl)
                        } else if (!isFirstLaunch) {
                            // After the first launch an optional update is cleared in the response
                            // object itself, so listeners never see it.
                            response?.appUpdateAvailable = false
                        }
                        // Listeners are called even when the response is null.
                        listener?.onUserDataLoad(response)
                        onDBDataLoadedListener?.onDBDataSaved()
                    }

                    override fun onFailure(call: Call<HomeCheckResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                        // A missing error model is reported as an empty message.
                        listener?.onUserDataFailed(errorModel?.msg ?: "")
                    }
                })
        }
    }

    // Login
    /**
     * Loads the settings of the user's property and keeps them in the database.
     */
    fun loadBaseInfoFromServerAndSaveToDB(context: Context, dataManager: DataManager, dbHelper: DBHelper) {
        // When the response or its propertyData is null, nothing is written, and earlier stored
        // flags stay as they are.
        ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().getValidateSettings(),
            object : OnCallbackListener<ValidateSettingsResponse> {
                override fun onResponse(response: ValidateSettingsResponse?) {
                    response?.propertyData?.let { dataManager.setBeaconEnable(it.beaconEnable) }
                    response?.propertyData?.let { dataManager.setPropertyEnableCallForVisitorPhone(it.enableCallForVisitor) }
                    response?.propertyData?.let { dataManager.setPropertyEnableCallForVisitorVideo(it.enableCallForVisitorVideo) }
                    // The property data is also saved as a Realm object, and
                    // DBHelper.getValidateSettingPropertyData later reads it back.
                    response?.propertyData?.let { dbHelper.saveObjectToDB(it) }
                }

                override fun onFailure(call: Call<ValidateSettingsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    // A failure is only logged; no listener is told.
                    Timber.d("BaseServerDataHelper - validate settings failed: ${errorModel?.msg}")
                }
            })
    }

    // Residents by unit
    interface UsersDataListener {
        /**
         * DBHelper.getAllResidents calls this with the residents that match its search, and
         * onUserDataFailed when the request fails.
         */
        fun onUsersLoaded(users: ArrayList<UserContact>?)
        fun onUserDataFailed()
    }

    // Work-order list
    /** Loads the assignment groups of the user's property and announces them (event "assignment groups loaded"). */
    fun getAssignmentGroups(onDBDataLoadedListener: OnDBDataLoadedListener?, dataManager: DataManager) {
        // listOfNotNull sends an empty list when no property id is stored.
        ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().getAssignmentGroups(listOfNotNull(dataManager.propertyId)),
            object : OnCallbackListener<com.garlero.riseliving.models.staff.search.StaffOrGroupListResponse> {
                override fun onResponse(response: com.garlero.riseliving.models.staff.search.StaffOrGroupListResponse?) {
                    // The response body isn't read here; completion is reported to the listener
                    // and as an event.
                    onDBDataLoadedListener?.onDBDataSaved()
                    EventBus.passEvent(Event().getAssignmentGroupsLoaded())
                }

                override fun onFailure(call: Call<com.garlero.riseliving.models.staff.search.StaffOrGroupListResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    Timber.d("BaseServerDataHelper - assignment groups failed: ${errorModel?.msg}")
                }
            })
    }
}
