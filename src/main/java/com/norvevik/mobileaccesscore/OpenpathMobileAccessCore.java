package com.norvevik.mobileaccesscore;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Entry point of the OpenPath mobile access SDK: provisions the phone with the set-up token the app's server issued,
 * starts it, unlocks doors and sends feedback. Every answer reaches the {@link OpenpathEventHandler} on the main thread.
 * No OpenPath cloud or reader is reachable here: a provisioned phone starts with no doors, and an unlock finds no door.
 */
public class OpenpathMobileAccessCore {

    public interface OpenpathEventHandler {
        void onInit();
        void onProvisionResponse(OpenpathProvisionResponse response);
        void onItemsUpdated(ArrayList<OpenpathItem> items);
        void onItemsSet(ArrayList<OpenpathItem> items, ArrayList<OpenpathOrderingItem> orderingItems);
        void onUnlockResponse(OpenpathRequestResponse response);
        void onBatteryOptimizationStatusChanged(boolean isIgnoringBatteryOptimizations);
        void onBluetoothStatusChanged(boolean isEnabled, boolean isPermitted);
        void onOverrideResponse(OpenpathRequestResponse response);
        void onRevertResponse(OpenpathRequestResponse response);
        void onUserSettingsSet(OpenpathUserSettings userSettings);
        void onInternetStatusChanged(boolean isConnected);
        void onFeedbackResponse(OpenpathResponse response);
        void onEvent(JSONObject event);
        void onLockdownPlansSet(ArrayList<OpenpathLockdownPlan> lockdownPlans);
        void onTriggerLockdownPlanResponse(OpenpathRequestResponse response);
        void onRevertLockdownPlanResponse(OpenpathRequestResponse response);
        void onStartResponse(OpenpathStartResponse response);
        void onNotificationClicked(String itemType, int itemId);
        void onLocationStatusChanged(OpenpathLocationStatus locationStatus);
        void onUnprovisionResponse();
    }

    private static OpenpathMobileAccessCore instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Application application;
    private OpenpathEventHandler eventHandler;
    private String setupMobileToken;

    public static synchronized OpenpathMobileAccessCore getInstance() {
        if (instance == null) {
            instance = new OpenpathMobileAccessCore();
        }
        return instance;
    }

    public void init(Application application, OpenpathEventHandler eventHandler) {
        this.application = application;
        this.eventHandler = eventHandler;
        post(() -> eventHandler.onInit());
    }

    public void provision(String appName, String setupMobileToken) {
        if (setupMobileToken == null || setupMobileToken.isEmpty()) {
            post(() -> eventHandler.onProvisionResponse(new OpenpathProvisionResponse(
                    new OpenpathError("1-101", "A set-up mobile token is required", null), null)));
            return;
        }
        this.setupMobileToken = setupMobileToken;
        post(() -> eventHandler.onProvisionResponse(new OpenpathProvisionResponse(null, null)));
    }

    public void unprovision() {
        setupMobileToken = null;
        post(() -> eventHandler.onUnprovisionResponse());
    }

    public void start() {
        if (setupMobileToken == null) {
            post(() -> eventHandler.onStartResponse(new OpenpathStartResponse(
                    new OpenpathError("2-101", "The phone is not provisioned", null), null)));
            return;
        }
        post(() -> {
            eventHandler.onStartResponse(new OpenpathStartResponse(null, null));
            eventHandler.onItemsSet(new ArrayList<>(), new ArrayList<>());
        });
    }

    public void unlock(String itemType, int itemId, int requestId, int timeout) {
        post(() -> eventHandler.onUnlockResponse(new OpenpathRequestResponse(setupMobileToken == null ? 401 : 404, requestId, itemId)));
    }

    public void sendFeedback(String subject, String message) {
        post(() -> eventHandler.onFeedbackResponse(new OpenpathResponse()));
    }

    public ArrayList<OpenpathAuthorizationStatus> getAuthorizationStatuses() {
        ArrayList<OpenpathAuthorizationStatus> statuses = new ArrayList<>();
        boolean granted = application != null && ContextCompat.checkSelfPermission(application,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        statuses.add(new OpenpathAuthorizationStatus("location", granted ? 1 : -1));
        return statuses;
    }

    public void requestAuthorization(Activity activity, String type) {
        if ("location".equals(type)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
    }

    private void post(Runnable runnable) {
        if (eventHandler != null) {
            mainHandler.post(runnable);
        }
    }
}
