/*
 * Static entry points that schedule a preference sync job only while a saved dirty flag is set,
 * and pass preference reads and writes through to KSUserPreferenceUtil. With the flag set, the job
 * is scheduled right away when the network is reachable and deferred until it is otherwise.
 */
package com.dallanex.kastlesdk.storage.preference;

import com.dallanex.kastlesdk.services.api.KSOfflinePreferenceService;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;

public class KSOfflineUserPreferenceManager {

    /**
     * Does nothing when the dirty flag is clear, so callers can invoke it freely; with the flag
     * set, exactly one of the two scheduling calls runs.
     */
    public static void scheduleServiceForOfflinePreferenceInSync() {
        if (isPreferenceDirtyState()) {
            if (Utils.isNetworkAvailable()) {
                KSOfflinePreferenceService.scheduleUpdateUserPreferenceJob();
            } else {
                KSOfflinePreferenceService.scheduleUpdateUserPreferenceJobOnNetworkAvailable();
            }
        }
    }

    /**
     * Skips the network check made above and always takes the deferred path, still only while the
     * flag is set.
     */
    public static void scheduleUpdateUserPreferenceJobOnNetworkAvailable() {
        if (isPreferenceDirtyState()) {
            KSOfflinePreferenceService.scheduleUpdateUserPreferenceJobOnNetworkAvailable();
        }
    }

    public static boolean isPreferenceDirtyState() {
        return KSUserPreferenceUtil.getPreferenceDirtyState();
    }

    public static void setPreferenceDirtyState(boolean state) {
        KSUserPreferenceUtil.savePreferenceDirtyState(state);
    }

    public static void clearPreferenceDirtyState() {
        KSUserPreferenceUtil.clearPreferenceDirtyState();
    }

    public static void updateAppPreferences(KSUserPreferenceModel model, KSServiceCallback callback) {
        KSUserPreferenceUtil.updateAppPreferences(model, callback);
    }

    public static KSUserPreferenceModel getAppPreferences() {
        return KSUserPreferenceUtil.getAppPreferences();
    }
}
