package com.garlero.riseliving.ui.resident.automation.schlage

import android.content.Context
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.common.repository.AccessLogRepositoryImpl
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import timber.log.Timber

/* Schlage (Allegion) locks: the nearby lock list for the mobile-access screen and the access log of unlocks */
class SchlageHelper private constructor(val context: Context) {

    companion object : SingletonHolder<SchlageHelper, Context>(::SchlageHelper)

    private var appInstance: App? = null
    private var activityInstance: BaseActivity? = null
    private var dbHelper: DBHelper? = null
    private var dataManager: DataManager? = null
    private var schlageViewModel: SchlageViewModel? = null
    private val schlageDoorList: ArrayList<SchlageDevice> = arrayListOf()
    private val accessLogRepository: AccessLogRepositoryImpl = AccessLogRepositoryImpl()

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

    fun updateSchlageViewModel(schlageViewModel: SchlageViewModel?) {
        this.schlageViewModel = schlageViewModel
    }

    fun setSchlageDoorList(doorList: ArrayList<SchlageDevice>) {
        schlageDoorList.clear()
        schlageDoorList.addAll(doorList)
        schlageViewModel?.observeOnSchlageDoorListNearby()?.postValue(ArrayList(schlageDoorList))
    }

    fun checkSchlageIntegration() {
        if (dbHelper?.isSchlageProperty != true) stopSchlageProcess()
    }

    fun resetSchlageSetup() {
        stopSchlageProcess()
        checkSchlageIntegration()
    }

    fun stopSchlageProcess() {
        setSchlageDoorList(ArrayList())
    }

    fun updateDeviceUnlockState(device: SchlageDevice, isUnlockInProgress: Boolean) {
        Timber.d("SchlageHelper - updateDeviceUnlockState, device: ${device.id}, isUnlockInProgress: $isUnlockInProgress")
        schlageViewModel?.observeOnSchlageDoorListNearby()?.postValue(ArrayList(schlageDoorList))
    }

    fun saveAccessLog(status: Boolean, device: SchlageDevice) {
        val accessLogRequest = AccessLogRequest().apply {
            platformType = 5
            this.status = status
            accessType = 14
            readerInfo = AccessLogRequest.ReaderInfo().apply {
                readerId = device.id.toString()
                readerName = device.id.toString()
            }
        }
        accessLogRepository.saveAccessLog(accessLogRequest)
    }

    fun displayError(message: String?) {
        activityInstance?.runOnUiThread { activityInstance?.showSnackBarMessage(message) }
    }
}
