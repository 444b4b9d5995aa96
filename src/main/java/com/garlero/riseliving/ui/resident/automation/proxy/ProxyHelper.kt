/*
 * Tracks Proxy mobile access in one shared instance. A non-empty organisation name in DataManager
 * counts as signed in, and the property check sets or clears a scanning flag. initializeSDK must
 * run first: without a DataManager every check reads as signed out and stops scanning.
 */
package com.garlero.riseliving.ui.resident.automation.proxy

import android.content.Context
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import timber.log.Timber

/* Proxy mobile access: the user is signed in to Proxy while a Proxy organisation is stored */
class ProxyHelper private constructor(val context: Context) {

    companion object : SingletonHolder<ProxyHelper, Context>(::ProxyHelper)

    private var dataManager: DataManager? = null
    private var isScanning = false

    fun initializeSDK(dataManager: DataManager) {
        this.dataManager = dataManager
        Timber.d("ProxyHelper - initializeSDK, organisation: ${dataManager.proxyOrgName}")
    }

    fun isUserAuthenticated(): Boolean = !dataManager?.proxyOrgName.isNullOrEmpty()

    fun checkProxyIntegration(dbHelper: DBHelper?) {
        if (dbHelper?.isProxyProperty() == true && isUserAuthenticated()) {
            isScanning = true
        } else {
            stopScanService()
        }
    }

    fun stopScanService() {
        Timber.d("ProxyHelper - stopScanService, isScanning: $isScanning")
        isScanning = false
    }

    fun logout() {
        stopScanService()
        // Scanning stops before the organisation is cleared, which leaves the helper signed out.
        dataManager?.clearProxyOrg()
    }
}
