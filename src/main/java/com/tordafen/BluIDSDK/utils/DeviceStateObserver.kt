/*
 * Starts and stops an AutoAuthenticator when the screen turns off, the user unlocks the device, or
 * the whole app process moves between foreground and background, based on the allowAccess value
 * read from GestureSettingsDB. Creating an instance subscribes it to ProcessLifecycleOwner. The
 * authenticator and settings database must then be injected through the setters, because every
 * handler reaches them through null-safe calls and does nothing while they are unset. Screen state
 * is published in a shared companion flag, and each handled event also reports a state string
 * through deviceState.
 */
package com.tordafen.BluIDSDK.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.tordafen.BluIDSDK.controller.AutoAuthenticator
import com.tordafen.BluIDSDK.database.GestureSettingsDB
import com.tordafen.BluIDSDK.models.AllowAccessType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeviceStateObserver : BroadcastReceiver(), LifecycleObserver {
    companion object {
        /**
         * Set to true on screen off and false on user present. It lives in the companion, so every
         * instance shares it.
         */
        public var isScreenLocked: Boolean = false
    }

    val TAG = "DeviceStateObserver"

    /**
     * Stays null until setAutoAuthenticator is called, and every handler skips authenticator work
     * while it is null.
     */
    internal var m_autoAuthenticator: AutoAuthenticator? = null
    internal var m_gestureSettingsDB: GestureSettingsDB? = null

    init {
        PrintLogger.logDebug(TAG, "DeviceStateObserver init")
        // Registering here means constructing the observer is enough to receive process-wide
        // lifecycle callbacks.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    internal fun setAutoAuthenticator(autoAuthenticator: AutoAuthenticator) {
        m_autoAuthenticator = autoAuthenticator
    }

    internal fun setGestureSettingsDB(gestureSettingsDB: GestureSettingsDB) {
        m_gestureSettingsDB = gestureSettingsDB
    }

    override fun onReceive(context: Context, intent: Intent) {
        PrintLogger.logDebug(TAG, "onReceive called ${intent.action}")
        // Read fresh on each broadcast. It is null when the database or its settings are missing,
        // which falls into the else branches below.
        val permStatus = m_gestureSettingsDB?.getSettings()?.allowAccess
        val instance = m_autoAuthenticator
        // Reported before checking the action, so a user-present broadcast sends "locked" and then
        // "unlocked".
        instance?.deviceState("locked")

        if (intent.action == Intent.ACTION_SCREEN_OFF) {
            isScreenLocked = true
            // Only the always setting keeps the authenticator running while the screen is off. The
            // foreground setting, null or any other value stops it.
            when (permStatus) {
                AllowAccessType.always -> {
                    PrintLogger.logError(TAG, "App is in ACTION_SCREEN_OFF")
                }
                else -> {
                    instance?.stopAuthenticatorInternal()
                }
            }
        }else if (intent.action == Intent.ACTION_USER_PRESENT) {
            isScreenLocked = false
            // With foreground access, unlocking does not restart the authenticator; that is left
            // to onResume.
            when (permStatus) {
                AllowAccessType.foreground -> {
                }
                else -> {
                    instance?.let {
                        // Starts only when not already running and the toggle is enabled.
                        // startAuthenticator runs on the Default dispatcher, not the broadcast
                        // thread.
                        if (!it.m_isAuthenticatorStarted) {
                            if (it.m_authenticatorToggle) {
                                CoroutineScope(Dispatchers.Default).launch {
                                    m_autoAuthenticator?.startAuthenticator()
                                }
                            }
                        }
                    }
                }
            }
            instance?.deviceState("unlocked")
            PrintLogger.logError(TAG, "App is in ACTION_SCREEN_ON")
        }

     }


    /**
     * Lifecycle.Event.ON_CREATE will be dispatched once and as first call
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {

    }


    /**
     * Lifecycle.Event.ON_RESUME will be dispatched every time
     * ProcessLifecycleOwner's Lifecycle moves to the RESUMED state.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {

        val instance = m_autoAuthenticator
           instance?.let {
                // This is the same guard as the unlock path, so resuming restarts a stopped,
                // enabled authenticator whatever allowAccess holds.
                if (!it.m_isAuthenticatorStarted) {
                    if (it.m_authenticatorToggle) {
                        CoroutineScope(Dispatchers.Default).launch {
                            m_autoAuthenticator?.startAuthenticator()
                        }
                    }
                }
           }


        instance?.deviceState("resume")


    }

    /**
     * Lifecycle.Event.ON_PAUSE will be dispatched every time
     * ProcessLifecycleOwner's Lifecycle moves to the PAUSED state.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        PrintLogger.logDebug(TAG, "OnLifecycleEvent onPause called")

        val permStatus = m_gestureSettingsDB?.getSettings()?.allowAccess

        // Only the foreground setting stops on pause. The always setting and any other value keep
        // it running in the background.
        when (permStatus) {
            AllowAccessType.foreground -> {
                m_autoAuthenticator?.stopAuthenticatorInternal()
            }
            else -> {
            }
        }

        m_autoAuthenticator?.deviceState("pause")

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
    }
}
