/*
 * Keeps one VingCard helper per process and tracks VingCard scanning as a flag, with no lock work
 * of its own. initDataHelper must run first: until it does, dbHelper is null, so
 * checkVingCardIntegration goes down the stop path and startScanning changes nothing.
 * startScanning turns the flag on only for a VingCard property whose user wants mobile access and
 * whose key is not revoked. revokeVingCardKey blocks later starts until resetVingCardSetup clears
 * the revocation and checks again.
 */
package com.garlero.riseliving.ui.resident.automation.vingcard

import android.content.Context
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import timber.log.Timber

/* VingCard mobile keys: scans for VingCard locks while the property has VingCard and the user wants mobile access */
class VingCardHelper private constructor(val context: Context) {

    /**
     * getInstance builds the helper with the first Context it receives.
     */
    companion object : SingletonHolder<VingCardHelper, Context>(::VingCardHelper)

    private var appInstance: App? = null
    private var activityInstance: BaseActivity? = null
    private var vingCardViewModel: ViewModel? = null
    private var dbHelper: DBHelper? = null
    private var dataManager: DataManager? = null
    var isScanning = false
    /**
     * While true, startScanning leaves isScanning false; only resetVingCardSetup sets it back to
     * false.
     */
    var isKeyRevoked = false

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

    fun updateVingcardViewModel(vingCardViewModel: ViewModel?) {
        this.vingCardViewModel = vingCardViewModel
    }

    fun logVingCardInformation(dbHelper: DBHelper, dataManager: DataManager) {
        Timber.d("VingCardHelper - isVingCardProperty: ${dbHelper.isVingCardProperty()}, isUserWantsUseMobileAccess: ${dataManager.isUserWantsUseMobileAccess}")
    }

    fun checkVingCardIntegration() {
        if (dbHelper?.isVingCardProperty() == true) startScanning() else stopVingCardProcess()
    }

    fun startScanning() {
        // All three must hold. For example, a VingCard property whose user has mobile access
        // turned off leaves isScanning unchanged.
        if (dbHelper?.isVingCardProperty() == true && dataManager?.isUserWantsUseMobileAccess == true && !isKeyRevoked) {
            isScanning = true
        }
    }

    fun stopScanning() {
        isScanning = false
    }

    fun revokeVingCardKey() {
        isKeyRevoked = true
        stopScanning()
    }

    fun resetVingCardSetup() {
        // The flag is cleared before the check, or startScanning would refuse to start.
        isKeyRevoked = false
        stopVingCardProcess()
        checkVingCardIntegration()
    }

    fun stopVingCardProcess() {
        stopScanning()
    }
}
