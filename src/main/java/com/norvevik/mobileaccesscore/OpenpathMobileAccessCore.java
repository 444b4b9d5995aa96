/*
 * Keeps one shared instance, created on the first getInstance call. init must give it the
 * application and the handler before any call that reads the stored credential, because store()
 * needs the application. Cloud calls are queued on one background thread, so they go out one at a
 * time in call order, and their answers are posted to the main looper, or dropped when no handler
 * is set. The credential that a successful provision returns is kept in private preferences and
 * sent with start, feedback and unprovision. Unlocks are handed to the running foreground service
 * and tracked per item, so only one per item is under way.
 */
package com.norvevik.mobileaccesscore;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry point of the OpenPath mobile access SDK: provisions the phone with the set-up token the app's server issued
 * (the OpenPath cloud gives it a credential, kept on the phone), starts it (the doors the user may open), unlocks doors
 * and sends feedback. Every answer reaches the {@link OpenpathEventHandler} on the main thread. Once started, the
 * SDK's {@link OpenpathForegroundService} keeps the phone connected to the cloud's MQTT broker and sends the unlocks.
 * The cloud's address is the system property "openpath.cloud.url" when it names this machine (else: OpenPath's own).
 */
public class OpenpathMobileAccessCore {

    /**
     * Of these callbacks, this class itself calls onInit, onProvisionResponse, onStartResponse,
     * onItemsSet, onUnlockResponse, onFeedbackResponse and onUnprovisionResponse.
     */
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

    /** An unlock of an item that has one under way is refused with this status. */
    static final int STATUS_REQUEST_PENDING = 429;
    /** An unlock while the SDK is not started (its foreground service not running) is refused with this status. */
    static final int STATUS_NOT_STARTED = 503;
    /**
     * The preference key of the credential, also used as the JSON field that carries it in the
     * start, feedback and unprovision bodies.
     */
    private static final String KEY_CREDENTIAL = "credential";

    /**
     * Created lazily under the class lock and never replaced, so a second init only swaps the
     * application and the handler.
     */
    private static OpenpathMobileAccessCore instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so cloud calls run strictly one after another in the order they were
     * queued.
     */
    private final ExecutorService network = Executors.newSingleThreadExecutor();
    /** Unlocks under way: item id -> request id. */
    private final Map<Integer, Integer> pendingUnlocks = new HashMap<>();
    private Application application;
    private OpenpathEventHandler eventHandler;

    public static synchronized OpenpathMobileAccessCore getInstance() {
        if (instance == null) {
            instance = new OpenpathMobileAccessCore();
        }
        return instance;
    }

    public void init(Application application, OpenpathEventHandler eventHandler) {
        this.application = application;
        this.eventHandler = eventHandler;
        // Posted rather than called, so onInit arrives on the main thread after init has returned,
        // even when init runs on the main thread.
        post(() -> eventHandler.onInit());
    }

    public void provision(String appName, String setupMobileToken) {
        JSONObject body = new JSONObject();
        put(body, "appName", appName);
        put(body, "setupMobileToken", setupMobileToken);
        // Only a 200 answer stores the credential. Any other status, including -1 when the cloud
        // was not reached, leaves the stored one unchanged, and the handler is told in every case,
        // with error() set for failures.
        call("mobile/provision", body, (status, answer) -> {
            if (status == 200) {
                store().edit().putString(KEY_CREDENTIAL, answer.optString("credential")).apply();
            }
            OpenpathProvisionResponse response = new OpenpathProvisionResponse(error(status, answer), user(answer));
            // optInt gives 0 when the answer has no entryCount.
            response.entryCount = answer.optInt("entryCount");
            eventHandler.onProvisionResponse(response);
        });
    }

    public void unprovision() {
        // Read before it is removed, so the unprovision request still carries the credential
        // although the phone forgets it at once.
        String credential = store().getString(KEY_CREDENTIAL, null);
        store().edit().remove(KEY_CREDENTIAL).apply();
        // The service is stopped on the main thread, where running is read. Pending unlocks are
        // cleared so that a later unlock of the same item is not refused as pending.
        mainHandler.post(() -> {
            if (OpenpathForegroundService.running != null) {
                OpenpathForegroundService.running.stop();
            }
        });
        synchronized (pendingUnlocks) {
            pendingUnlocks.clear();
        }
        JSONObject body = new JSONObject();
        put(body, KEY_CREDENTIAL, credential);
        // The handler hears of unprovision whatever the status, even when the cloud was not
        // reached; the local credential is already gone by then.
        call("mobile/unprovision", body, (status, answer) -> eventHandler.onUnprovisionResponse());
    }

    public void start() {
        JSONObject body = new JSONObject();
        put(body, KEY_CREDENTIAL, store().getString(KEY_CREDENTIAL, null));
        call("mobile/start", body, (status, answer) -> {
            // The start answer reaches the handler first, for failures too; the items and the
            // service follow only on 200.
            eventHandler.onStartResponse(new OpenpathStartResponse(error(status, answer), user(answer)));
            if (status == 200) {
                ArrayList<OpenpathItem> items = new ArrayList<>();
                JSONArray list = answer.optJSONArray("items");
                // A missing items array gives an empty list and onItemsSet still runs; the
                // ordering items passed from here are always empty.
                for (int i = 0; list != null && i < list.length(); i++) {
                    OpenpathItem item = new OpenpathItem();
                    item.itemType = list.optJSONObject(i).optString("itemType");
                    item.itemId = list.optJSONObject(i).optInt("itemId");
                    item.name = list.optJSONObject(i).optString("name");
                    items.add(item);
                }
                eventHandler.onItemsSet(items, new ArrayList<>());
                // the foreground service keeps the phone connected to the cloud's MQTT broker and the readers
                ContextCompat.startForegroundService(application, new Intent(application, OpenpathForegroundService.class)
                        .putExtra(OpenpathForegroundService.EXTRA_CLIENT_ID, answer.optString("clientId"))
                        .putExtra(OpenpathForegroundService.EXTRA_CREDENTIAL, store().getString(KEY_CREDENTIAL, null))
                        .putExtra(OpenpathForegroundService.EXTRA_MQTT_URL, answer.optString("mqttUrl")));
            }
        });
    }

    public void unlock(String itemType, int itemId, int requestId, int timeout) {
        synchronized (pendingUnlocks) {
            // Keyed by item: a second unlock of an item whose first unlock has not finished gets
            // STATUS_REQUEST_PENDING at once and never reaches the service. For example, an unlock
            // of item 7 with request 1 followed by one with request 2 answers 429 for request 2.
            if (pendingUnlocks.containsKey(itemId)) {
                post(() -> eventHandler.onUnlockResponse(new OpenpathRequestResponse(STATUS_REQUEST_PENDING, requestId, itemId)));
                return;
            }
            // Reserved under the lock before the service is asked, so two threads cannot both
            // start an unlock of the same item.
            pendingUnlocks.put(itemId, requestId);
        }
        // the SDK's foreground service sends it (BLE, LAN or the cloud) and finishes it in onUnlockFinished
        mainHandler.post(() -> {
            // running is read on the main thread at send time. When no service is running, the
            // request finishes with STATUS_NOT_STARTED through the same path as a real answer,
            // which frees the item.
            OpenpathForegroundService service = OpenpathForegroundService.running;
            if (service == null) {
                onUnlockFinished(itemId, requestId, STATUS_NOT_STARTED);
            } else {
                service.unlock(itemType, itemId, requestId, "app", timeout);
            }
        });
    }

    /** The answer of an unlock (on the main thread), from the foreground service. */
    void onUnlockFinished(int itemId, int requestId, int statusCode) {
        synchronized (pendingUnlocks) {
            // Clears the entry only while it still holds this request id, so a late answer to an
            // older request cannot free an item whose newer unlock is under way. For example, with
            // item 7 pending under request 2, an answer for request 1 leaves it pending. The
            // handler is told of every answer regardless.
            if (pendingUnlocks.get(itemId) != null && pendingUnlocks.get(itemId) == requestId) {
                pendingUnlocks.remove(itemId);
            }
        }
        // Unlike post(), this calls the handler directly on the calling thread, which is the main
        // thread for the not-started answer above.
        if (eventHandler != null) {
            eventHandler.onUnlockResponse(new OpenpathRequestResponse(statusCode, requestId, itemId));
        }
    }

    public void sendFeedback(String subject, String message) {
        JSONObject body = new JSONObject();
        put(body, KEY_CREDENTIAL, store().getString(KEY_CREDENTIAL, null));
        put(body, "subject", subject);
        put(body, "message", message);
        // The answer's content is not passed on: the handler gets an empty OpenpathResponse for
        // success and failure alike.
        call("mobile/feedback", body, (status, answer) -> eventHandler.onFeedbackResponse(new OpenpathResponse()));
    }

    public ArrayList<OpenpathAuthorizationStatus> getAuthorizationStatuses() {
        ArrayList<OpenpathAuthorizationStatus> statuses = new ArrayList<>();
        // Location counts as granted only when an application is bound and has the fine location
        // permission; it is then reported as 1, and otherwise as -1.
        boolean granted = application != null && ContextCompat.checkSelfPermission(application,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        statuses.add(new OpenpathAuthorizationStatus("location", granted ? 1 : -1));
        return statuses;
    }

    public void requestAuthorization(Activity activity, String type) {
        // Only "location" is handled and any other type is ignored; the permission result comes
        // back to the activity with request code 0.
        if ("location".equals(type)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
    }

    private interface Answer {
        void onAnswer(int status, JSONObject body);
    }

    /** Posts the body to the cloud off the main thread; the answer (status -1: no answer) comes on the main thread. */
    private void call(String path, JSONObject body, Answer answer) {
        network.execute(() -> {
            int status = -1;
            JSONObject json = new JSONObject();
            try {
                String base = System.getProperty("openpath.cloud.url", "");
                base = base.matches("https?://(127\\.0\\.0\\.1|localhost)(:\\d+)?/") ? base : "https://api.openpath.com/";
                HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                status = connection.getResponseCode();
                // Statuses of 400 and above are read from the error stream, which can be null; the
                // body is then empty.
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    in.transferTo(bytes);
                    in.close();
                }
                String text = bytes.toString(StandardCharsets.UTF_8.name());
                // An empty body keeps the empty object, so reads from it give the opt defaults; a
                // body that is not JSON throws and becomes the error below.
                json = text.isEmpty() ? json : new JSONObject(text);
            } catch (IOException | JSONException e) {
                // A failure becomes an error object shaped like the cloud's own, which error()
                // then reports even when the status is 200 or -1.
                put(json, "error", new JSONObject());
                put(json.optJSONObject("error"), "code", "0-100");
                put(json.optJSONObject("error"), "message", "The OpenPath cloud cannot be reached");
                put(json.optJSONObject("error"), "exception", e.toString());
            }
            int finalStatus = status;
            JSONObject finalJson = json;
            // Sent through post(), so the answer is dropped when no handler is set.
            post(() -> answer.onAnswer(finalStatus, finalJson));
        });
    }

    private static OpenpathError error(int status, JSONObject answer) {
        JSONObject error = answer.optJSONObject("error");
        // A 2xx answer without an error object means success (null), and any error object takes
        // priority over the status. For example, 404 with no error body gives code "404" with no
        // message.
        if (status >= 200 && status < 300 && error == null) {
            return null;
        }
        return error == null ? new OpenpathError(String.valueOf(status), null, null)
                : new OpenpathError(error.optString("code"), error.optString("message"), error.optString("exception", null));
    }

    private static OpenpathUser user(JSONObject answer) {
        JSONObject user = answer.optJSONObject("user");
        if (user == null) {
            return null;
        }
        JSONObject org = user.optJSONObject("org");
        // A user without an org gets a null org, and optInt gives 0 for a missing id.
        return new OpenpathUser(user.optInt("id"), org == null ? null : new OpenpathUser.OpenpathOrg(org.optInt("id")));
    }

    private SharedPreferences store() {
        // The credential is kept in these private preferences across launches; reading them needs
        // the application that init sets.
        return application.getSharedPreferences("openpath_core", Context.MODE_PRIVATE);
    }

    private static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            // Rethrown unchecked so that callers need no try block; it only fires for input that
            // JSONObject rejects, such as a non-finite number.
            throw new IllegalArgumentException(e);
        }
    }

    private void post(Runnable runnable) {
        // Before init sets a handler, runnables are dropped, not queued.
        if (eventHandler != null) {
            mainHandler.post(runnable);
        }
    }
}
