package com.garlero.riseliving.ui.util.data

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.common.HomeCheckResponse

import io.realm.Realm

import com.garlero.riseliving.models.common.UserContact
import timber.log.Timber

/**
 * Loads the data every screen needs from the server into the database, and prompts for app updates the server asks for.
 */
class BaseServerDataHelper(private val context: Context) {

    interface Listener {
        fun onUserDataLoad(response: HomeCheckResponse?) {}
        fun onUserDataFailed(errorMessage: String) {}
    }

    companion object {
        private var dbHelper: DBHelper? = null
        private var realm: Realm? = null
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
            val activity = context as? Activity ?: return
            if (activity.isFinishing || (updateDialogActivity == activity && updateDialog?.isShowing == true)) return
            Timber.d("BaseServerDataHelper - app update prompt: $type, force: $isForceUpgrade")
            val builder = AlertDialog.Builder(activity)
                .setTitle(if (isForceUpgrade) R.string.app_update_required_title else R.string.app_update_available_title)
                .setMessage(message)
                .setCancelable(!isForceUpgrade)
                .setPositiveButton(R.string.app_update_button, null)
            if (!isForceUpgrade) {
                builder.setNegativeButton(R.string.app_update_later) { dialog, _ ->
                    DataManager(activity.getSharedPreferences("loginData", Context.MODE_PRIVATE)).clearAppUpgradePreferences()
                    dialog.dismiss()
                }
            }
            val dialog = builder.create()
            dialog.setOnShowListener {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    try {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl)))
                    } catch (e: ActivityNotFoundException) {
                        Timber.e(e)
                    }
                    if (!isForceUpgrade) dialog.dismiss()
                }
            }
            updateDialog = dialog
            updateDialogActivity = activity
            dialog.show()
        }
    }

    // Residents by unit (issue 16)
    interface UsersDataListener {
        fun onUsersLoaded(users: ArrayList<UserContact>?)
        fun onUserDataFailed()
    }
}
