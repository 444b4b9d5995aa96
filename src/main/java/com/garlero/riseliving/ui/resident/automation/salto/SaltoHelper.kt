/*
 * Keeps one shared scanning flag that follows the Salto setting in DBHelper and the user's
 * mobile-access choice in DataManager. initDataHelper must be called first; with no helpers, every
 * check takes the stop path. resetSaltoSetup clears the flag and then recomputes it from the
 * current settings.
 */
package com.garlero.riseliving.ui.resident.automation.salto

import android.content.Context
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import timber.log.Timber

/* Salto (classic) mobile access: scans for Salto locks while the property has Salto and the user wants mobile access */
class SaltoHelper private constructor(val context: Context) {

    companion object : SingletonHolder<SaltoHelper, Context>(::SaltoHelper)

    private var dbHelper: DBHelper? = null
    private var dataManager: DataManager? = null
    var isScanning = false

    fun initDataHelper(dbHelper: DBHelper, dataManager: DataManager) {
        this.dbHelper = dbHelper
        this.dataManager = dataManager
    }

    fun checkSaltoIntegration() {
        if (dbHelper?.isSaltoProperty() == true) startScanning() else stopSaltoProcess()
    }

    fun startScanning() {
        // If either condition fails, the flag is left as it was, so a direct call never clears it.
        if (dbHelper?.isSaltoProperty() == true && dataManager?.isUserWantsUseMobileAccess == true) {
            isScanning = true
        }
        Timber.d("SaltoHelper - startScanning, isScanning: $isScanning")
    }

    fun stopScanning() {
        isScanning = false
    }

    fun resetSaltoSetup() {
        stopSaltoProcess()
        checkSaltoIntegration()
    }

    fun stopSaltoProcess() {
        stopScanning()
    }
}
