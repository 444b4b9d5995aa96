/*
 * Wraps the SDK's parts behind one object: construction wires one Bluetooth central, the card and
 * gesture stores, the hands-free authenticator and the cloud client, then loads the stored cards
 * into the authenticator and hands it to the device state observer. Sign-in and card sync go to
 * the cloud client, and a successful sync replaces both the stored cards and the authenticator's
 * cards. Discovery and manual transfer go through the same central the authenticator uses, and a
 * manual transfer is refused while the authenticator's transfer flag is set.
 */
package com.tordafen.BluIDSDK

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.tordafen.BluIDSDK.api.BluSKYAPI
import com.tordafen.BluIDSDK.controller.AutoAuthenticator
import com.tordafen.BluIDSDK.controller.TransferCredentialsResultCallback
import com.tordafen.BluIDSDK.controller.TransferDisconnectCallback
import com.tordafen.BluIDSDK.database.AccessLogsDB
import com.tordafen.BluIDSDK.database.DBManager
import com.tordafen.BluIDSDK.database.GestureSettingsDB
import com.tordafen.BluIDSDK.database.PersonCardDB
import com.tordafen.BluIDSDK.models.BluIDSDKError
import com.tordafen.BluIDSDK.models.BluIDSDKErrorType
import com.tordafen.BluIDSDK.models.BluIDSDK_Environment
import com.tordafen.BluIDSDK.models.CredentialType
import com.tordafen.BluIDSDK.models.Device_Information
import com.tordafen.BluIDSDK.models.LoginResponse
import com.tordafen.BluIDSDK.models.PersonCardAdvance
import com.tordafen.BluIDSDK.models.PersonCardDetails
import com.tordafen.BluIDSDK.models.ScanFilter
import com.tordafen.BluIDSDK.models.SyncPersonCardsResponse
import com.tordafen.BluIDSDK.models.UserCredentials
import com.tordafen.BluIDSDK.models.UserPreferences
import com.tordafen.BluIDSDK.utils.BLECentral
import com.tordafen.BluIDSDK.utils.DeviceStateObserver
import com.tordafen.BluIDSDK.utils.PrintLogger
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking

/**
 * Entry point of the BluID SDK: sign-in to the BluB0X cloud, the person cards with their mobile credentials,
 * discovery of BluPOINT readers, manual and hands-free (tap, twist, in range) unlocking.
 */
class BluIDSDK(environment: BluIDSDK_Environment, activity: Activity, deviceStateObserver: DeviceStateObserver) {
    val context: Context = activity.applicationContext

    /**
     * Property initializers and init blocks run in declaration order, so the logger is set up
     * before any store, the Bluetooth central or the cloud client is built.
     */
    init {
        PrintLogger.init(context)
    }

    private val m_bleCentral = BLECentral().also { it.m_context = context }
    private val m_personCardDB = PersonCardDB(context)
    private val m_gestureSettingsDB = GestureSettingsDB(context)
    /**
     * Gets the same central and the same card store as the manual transfer path below.
     */
    private val m_autoAuthenticator =
        AutoAuthenticator(m_bleCentral, activity, m_personCardDB, AccessLogsDB(context), false)
    /**
     * cloudUrl reads context, which is assigned above; declared after this line, context would
     * still be unset when cloudUrl runs.
     */
    private val m_cloud = BluSKYAPI(cloudUrl(environment), DBManager(context, "user_data"))

    init {
        // Runs after every field above exists, so hands-free unlocking starts with the cards saved
        // by the last sync, before any new sync.
        m_autoAuthenticator.setPersonCards(m_personCardDB.allPersonCardsAdvance)
        deviceStateObserver.setAutoAuthenticator(m_autoAuthenticator)
        deviceStateObserver.setGestureSettingsDB(m_gestureSettingsDB)
    }

    // The setting GlobalProperties.CLOUD_URL_PROPERTY, when it names this machine, wins over the environment's URL
    private fun cloudUrl(environment: BluIDSDK_Environment): String = System.getProperty(GlobalProperties.CLOUD_URL_PROPERTY)
        ?.takeIf { it.matches(Regex("https?://(127\\.0\\.0\\.1|localhost)(:\\d+)?/")) }
        ?: context.getString(
            if (environment == BluIDSDK_Environment.PRODUCTION) R.string.bluid_cloud_url_production
            else R.string.bluid_cloud_url_qa
        )

    val m_isAuthenticatorStarted: Boolean
        get() = m_autoAuthenticator.m_isAuthenticatorStarted

    // Property and function: the app reads both forms
    @get:JvmName("bluetoothTurnedOn")
    val isBluetoothTurnedON: Boolean
        get() = m_bleCentral.isBtTurnedON

    fun isBluetoothTurnedON(): Boolean = isBluetoothTurnedON

    fun isBluetoothAuthorized(): Boolean = isBluetoothAuthorized

    /**
     * From API 31 the two runtime Bluetooth permissions are checked, before it Bluetooth and fine
     * location; every listed permission must be granted, so on API 31 with only BLUETOOTH_SCAN
     * granted this is false.
     */
    @get:JvmName("bluetoothAuthorized")
    val isBluetoothAuthorized: Boolean
        get() = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        else
            listOf(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION))
            .all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

    suspend fun login(credentials: UserCredentials): LoginResponse = m_cloud.login(credentials)

    suspend fun refreshLogin(): LoginResponse = m_cloud.refreshLogin()

    fun logout() = m_cloud.logout()

    suspend fun syncPersonCardsByID(personID: String, credentialType: CredentialType): SyncPersonCardsResponse {
        val (error, cards) = m_cloud.personCards(personID, credentialType)
        // On a cloud error or a null list nothing local changes: the stored cards and the
        // authenticator keep the last synced set.
        if (error != null || cards == null) return SyncPersonCardsResponse(error, null)
        // Deleted cards are dropped and the rest replace the stored set as a whole; from five
        // cards with two deleted, three are stored and given to the authenticator.
        val personCards = ArrayList(cards.filter { !it.deleted }.map { PersonCardAdvance(it) })
        m_personCardDB.allPersonCardsAdvance = personCards
        m_autoAuthenticator.setPersonCards(personCards)
        return SyncPersonCardsResponse(null, ArrayList<PersonCardDetails>(personCards))
    }

    fun getUserPreferences(): UserPreferences? = m_gestureSettingsDB.getSettings()

    fun saveUserPreferences(preferences: UserPreferences) {
        // Saved first, then pushed to the authenticator, so the stored copy and the
        // authenticator's settings agree.
        m_gestureSettingsDB.saveSettings(preferences)
        m_autoAuthenticator.updateGestureSettings(preferences)
    }

    suspend fun startDeviceDiscovery(
        scanFilter: ScanFilter,
        callback: (ArrayList<Device_Information>) -> Unit
    ): BluIDSDKError? = m_bleCentral.discoverDevices(scanFilter, callback)

    fun stopDeviceDiscovery() = m_bleCentral.stopDiscovery()

    /**
     * runBlocking holds the calling thread until startAuthenticator returns.
     */
    fun startGestureBasedAuthentication() = runBlocking { m_autoAuthenticator.startAuthenticator() }

    fun stopGestureBasedAuthentication() = m_autoAuthenticator.stopAuthenticator()

    /**
     * Manual unlock: connects to the reader, reads its key set and writes the matching mobile credential.
     * Returns null when the reader granted access.
     */
    suspend fun transferCredential(deviceID: String): BluIDSDKError? {
        // Power is checked before the busy flag, so with Bluetooth off the answer is
        // BLUETOOTH_POWER_OFF even while a transfer runs.
        if (!m_bleCentral.isBtTurnedON) return BluIDSDKError(BluIDSDKErrorType.BLUETOOTH_POWER_OFF)
        if (m_autoAuthenticator.m_isTransferringCredentials) return BluIDSDKError(BluIDSDKErrorType.DEVICE_BUSY)
        // Set before connecting, so another call to this method made while this transfer runs gets
        // DEVICE_BUSY.
        m_autoAuthenticator.m_isTransferringCredentials = true
        // These holders are shared by both callbacks, letting each see whether the device
        // responded or disconnected and add to one timing log that starts empty.
        val didRespond = Ref.BooleanRef()
        val isDeviceDisconnected = Ref.BooleanRef()
        val timingLogs = Ref.ObjectRef<String>().apply { element = "" }
        val startTime = System.currentTimeMillis()
        // Suspends until a callback resumes the continuation; both callbacks get the same
        // continuation, and the value it is resumed with is what this method returns.
        return suspendCoroutine { continuation ->
            m_bleCentral.connectDevice(
                deviceID,
                context,
                TransferCredentialsResultCallback(
                    m_autoAuthenticator, deviceID, didRespond, continuation, isDeviceDisconnected,
                    { timingLogs.element += "$it\n" }, timingLogs, startTime
                ),
                TransferDisconnectCallback(
                    m_autoAuthenticator, isDeviceDisconnected, timingLogs, startTime, didRespond, continuation, deviceID
                )
            )
        }
    }
}
