package com.dallanex.kastlesdk.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dallanex.kastlesdk.ble.KSBLEManager;
import com.dallanex.kastlesdk.logging.KSLogger;

/* Note:
        Class where Android Process Lifecycle Management logic is written
 */
public class AppLifecycleObserver implements LifecycleObserver {

    private static final String TAG = AppLifecycleObserver.class.getCanonicalName();

    /**
     * Receivers are registered here and unregistered in onAppProcessDestroy, so each register has
     * a matching unregister for this owner.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onAppProcessCreate() {
        KSLogger.i(null, TAG, "App Process Created");
        // Register Broadcast Receivers for handling BLE Related Changes
        KSBLEManager.getInstance().registerReceivers();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        KSLogger.i(null, TAG, "Application moves into foreground");
        // true marks the app as in the foreground; onMoveToBackground passes false.
        KSBLEManager.getInstance().onAppScreenOnOff(true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        // Each move to background flushes the log buffer. Lines below the 4 KB flush threshold
        // would otherwise stay only in memory.
        KSLogger.i(null, TAG, "Application moves into background");
        // Save Logs to disk on moving to background
        KSLogger.saveLogsAsync();
        KSBLEManager.getInstance().onAppScreenOnOff(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onAppProcessDestroy() {
        KSLogger.i(null, TAG, "App Process Destroyed");
        // unregister Broadcast Receivers on Application Process Destruction
        KSBLEManager.getInstance().unregisterReceiver();
    }
}
