/*
 * Holds one shared IotasCore instance and wraps its setup, OAuth login and logout for the app. The
 * instance is created once through the SingletonHolder companion, keyed by a Context.
 * initializeSDK reads the IOTAS client id from the "loginData" shared preferences through
 * DataManager and passes it to IotasCore.initialize. authorizeUser exchanges an auth code for a
 * session through the core's AuthRepository and passes each emitted Resource to the caller.
 */
package com.garlero.riseliving.ui.resident.automation.iotas

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import com.iotas.core.external.IotasCore
import com.iotas.core.livedata.api.Resource
import com.iotas.core.repository.auth.AuthRepository
import com.garlero.riseliving.App
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder

import timber.log.Timber

class IotasHelper private constructor(val context: Context){

    /**
     * JvmName renames the generated getter so it does not clash on the JVM with the explicit
     * getIotasCore() function below.
     */
    @get:JvmName("iotasCore") val iotasCore: IotasCore = IotasCore()

    /**
     * The companion is the SingletonHolder factory and builds the single instance through the
     * private constructor.
     */
    companion object : SingletonHolder<IotasHelper, Context>(::IotasHelper)

    fun initializeSDK(app: App) {
        Timber.d("IotasHelper - initializeSDK - Initialization started")
        val sharedPreferences = context.getSharedPreferences("loginData",Context.MODE_PRIVATE)
        val dataManager = DataManager(sharedPreferences)
        // When no client id is stored, the literal fallback string is passed instead, and the
        // logout listener given to the SDK does nothing.
        iotasCore.initialize( app, dataManager.iotasClientId ?: "IOTAS_CLIENT_ID", IotasCore.Platform.UNKNOWN, AuthRepository.OnLogoutListener { })
    }

    fun getIotasCore():IotasCore {
        return iotasCore
    }

    fun authorizeUser(
        authCode: String?,
        dataManager: DataManager?,
        lifecycleOwner: LifecycleOwner,
        authLoginCallback: (Resource<Boolean>) -> Unit
    ) {
        // With a null dataManager nothing is requested and authLoginCallback never runs.
        dataManager?.let {  dataManager ->
            val clientId = dataManager.iotasClientId ?: ""
            val clientSecret = dataManager.iotasClientSecret ?: ""
            Timber.d("IotasHelper - authorizeUser - clientId: $clientId, authCode Exist: ${!authCode.isNullOrEmpty()}, oAuthRedirectUri: org.example.tenantapp://iotasoauth2redirect")
            // The callback runs for every value the returned LiveData emits while lifecycleOwner
            // is active, so it can fire more than once per login.
            iotasCore.authRepository.authWithToken(
                authCode ?: "",
                clientId,
                "org.example.tenantapp://iotasoauth2redirect",
                clientSecret
            ).observe(lifecycleOwner) {
                Timber.d("IotasHelper - authorizeUser - authLoginResponseResource: $it")
                authLoginCallback(it)
            }
        }
    }

    fun logout() {
        // Any exception thrown by the SDK logout is printed and swallowed, so callers never see a
        // failure.
        try {
            iotasCore.authRepository.logout()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
