/*
 * Runs as a foreground service that holds the phone's MQTT connection to the OpenPath cloud, scans
 * for BLE readers and keeps the cloud's ACU configuration, reader tokens and shadow topics in maps
 * that all its methods share. An intent starts it in one of two ways: with client credentials,
 * which open the MQTT connection and restart the scan, or with an item from a tapped prompt, which
 * unlocks that item. Each unlock builds one JSON body and becomes a BLE, LAN or cloud request,
 * kept in a map by id, with a timeout posted on the main-thread handler. Whichever comes first,
 * the answer or the timeout, removes the request from its map and reports it once through
 * finishRequest; stop clears the timeouts, requests and connections and ends the service.
 */
package com.norvevik.mobileaccesscore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import androidx.core.app.NotificationCompat;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

/**
 * The SDK's foreground service: while the phone is provisioned and started it keeps the connection to the OpenPath
 * cloud's MQTT broker (unlock requests and their notifications, the tokens and ACU configuration the cloud sends), scans
 * for the Titanium BLE readers and resolves the ACUs on the LAN. An unlock goes to a reader in range over BLE, else to
 * its ACU on the LAN, else through the cloud; its answer (or its timeout) reaches the core's event handler.
 */
public class OpenpathForegroundService extends Service {
    /**
     * Extras of the start intent that opens the MQTT connection; onStartCommand only reads them
     * when no item extra is present.
     */
    static final String EXTRA_CLIENT_ID = "clientId";
    static final String EXTRA_CREDENTIAL = "credential";
    static final String EXTRA_MQTT_URL = "mqttUrl";
    /**
     * Set only by showUnlockPrompt's intent, so a tapped prompt comes back through onStartCommand
     * as an unlock with source "prompt".
     */
    private static final String EXTRA_ITEM_TYPE = "itemType";
    private static final String EXTRA_ITEM_ID = "itemId";
    /** Status of a request that got no answer in its time. */
    static final int STATUS_TIMEOUT = 408;
    private static final String CHANNEL_ID = "openpath";
    /**
     * Id of the ongoing notification; the unlock prompt uses NOTIFICATION_ID + 1, so it never
     * replaces the ongoing one, and each new prompt replaces the one before.
     */
    private static final int NOTIFICATION_ID = 4107;

    /** The running service (null when stopped): the core hands it the app's unlocks. */
    static OpenpathForegroundService running;

    /**
     * Timeouts, the config-changed runnable and the LAN client's callbacks all run on the main
     * looper, so the request maps are only touched from the main thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    boolean bleErrorHandled;
    boolean suppressPrompts;
    long lastUnlockTime;
    /** Reader id -> the entries it opens; reader id -> index of its ACU; ACU index -> its LAN hostname. */
    final SparseArray<ArrayList<Integer>> readerEntries = new SparseArray<>();
    final SparseIntArray readerAcuIndexes = new SparseIntArray();
    final SparseArray<String> acuHostnames = new SparseArray<>();
    /**
     * Per reader and per entry, the "promptEnabled" flag from the last ACU configuration; an
     * absent flag is stored as false.
     */
    final SparseArray<Boolean> readerPromptEnabled = new SparseArray<>();
    final SparseArray<Boolean> entryPromptEnabled = new SparseArray<>();
    final SessionTracker sessionTracker = new SessionTracker();
    /** Requests under way by id. */
    final Map<Integer, BleRequest> bleRequests = new LinkedHashMap<>();
    final Map<Integer, CloudRequest> cloudRequests = new LinkedHashMap<>();
    final Map<Integer, LanRequest> lanRequests = new LinkedHashMap<>();
    final LanConfig lanConfig = new LanConfig();
    String clientId;
    /**
     * Every shadow topic learned from ACU configurations; subscribeTopics subscribes to them again
     * with each new connection.
     */
    final List<String> shadowTopics = new ArrayList<>();
    final SparseArray<JSONObject> shadowStates = new SparseArray<>();
    final MqttStats mqttStats = new MqttStats();
    /**
     * Checks running == this so a run that is still posted after stop, or after another instance
     * has taken over, does nothing.
     */
    final Runnable configChangedRunnable = () -> {
        if (running == this) {
            restartBle();
            updateNotification();
        }
    };
    final KeyStoreProvider keyStoreProvider = new KeyStoreProvider();
    String caCertificate;
    /**
     * Default HTTPS port, replaced by the "apiPort" of an ACU configuration when one is given.
     */
    int apiPort = 443;

    private String credential;
    private MqttConnection mqtt;
    private BleReaderCallbacks bleCallbacks;
    private HostnameResolver hostnameResolver;
    private ReaderHttpClient readerHttpClient;
    /** Reader id -> the tokens still to be handed to the reader over BLE. */
    private final SparseArray<ArrayList<String>> readerTokens = new SparseArray<>();
    /**
     * Counts down, so the first token request gets id -1, the next -2, and so on.
     */
    private int lastInternalId;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so configChangedRunnable and updateNotification see this
        // instance as the running one.
        running = this;
        // Notification channels exist only from Android 8.0 on; older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "OpenPath", NotificationManager.IMPORTANCE_LOW));
        }
        bleCallbacks = new BleReaderCallbacks(this);
        hostnameResolver = new HostnameResolver(lanConfig.hostAddresses, new ReaderHostnameListener(this));
        readerHttpClient = new ReaderHttpClient(new NetworkSettingsProvider(this), handler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start command, not just the first, because a service started as a
        // foreground service must call startForeground soon after each start.
        startForeground(NOTIFICATION_ID, notification());
        if (intent != null && intent.hasExtra(EXTRA_ITEM_TYPE)) {
            // The request id is the current time in milliseconds cast to int, and the prompt
            // unlock always gets an 8000 ms timeout.
            unlock(intent.getStringExtra(EXTRA_ITEM_TYPE), intent.getIntExtra(EXTRA_ITEM_ID, 0),
                    (int) System.currentTimeMillis(), "prompt", 8000);
        } else if (intent != null && intent.hasExtra(EXTRA_CLIENT_ID)) {
            connect(intent.getStringExtra(EXTRA_CLIENT_ID), intent.getStringExtra(EXTRA_CREDENTIAL),
                    intent.getStringExtra(EXTRA_MQTT_URL));
        }
        // START_STICKY lets the system restart the service with a null intent, which is why both
        // branches check for null.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    private void connect(String clientId, String credential, String mqttUrl) {
        // The old connection is closed before it is replaced, so two connections never run for one
        // service.
        if (mqtt != null) {
            mqtt.disconnect();
        }
        this.clientId = clientId;
        this.credential = credential;
        try {
            mqtt = new MqttConnection(mqttUrl, clientId, credential, handler, new MqttEventHandler(this));
            mqtt.connect();
        } catch (MqttException e) {
            OpenpathLogging.e("error creating the mqtt connection", e);
        }
        // The scan restarts even when creating the connection failed, so BLE unlocks can still go
        // to readers in range.
        restartBle();
    }

    /** Ends the connections and the service (the phone is unprovisioned). */
    void stop() {
        // Only clears the static if it still points here, so a newer instance is left registered.
        if (running == this) {
            running = null;
        }
        handler.removeCallbacks(configChangedRunnable);
        // Each timeout is removed before its map is cleared; otherwise a timeout still posted
        // would later run for a request that no longer exists.
        for (Map<Integer, ? extends Request> requests : List.of(bleRequests, cloudRequests, lanRequests)) {
            for (Request request : requests.values()) {
                handler.removeCallbacks(request.timeoutRunnable);
            }
            requests.clear();
        }
        if (mqtt != null) {
            mqtt.disconnect();
            mqtt = null;
        }
        TitaniumBleReader.stopScan();
        hostnameResolver.stop();
        // Removes the ongoing notification before stopSelf ends the service.
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
    }

    void logEvent(String event) {
        OpenpathLogging.d(event);
    }

    boolean hasCredentials() {
        // caCertificate comes only from an ACU configuration, so this stays false until at least
        // one has arrived, even after connect.
        return clientId != null && credential != null && caCertificate != null;
    }

    boolean isReaderActive(int readerId) {
        // A reader counts as active only when an ACU configuration lists it and the scan currently
        // sees it in range.
        return readerEntries.indexOfKey(readerId) >= 0 && TitaniumBleReader.inRange(readerId) != null;
    }

    void updateReaderState(int readerId) {
        // A reader that left range loses its TLS session, so processBleQueue holds its requests
        // until a new session is formed.
        if (TitaniumBleReader.inRange(readerId) == null) {
            sessionTracker.onSessionLost(readerId);
        }
        updateNotification();
    }

    void restartBle() {
        // The scan is stopped first, so a restart always begins from a stopped scan, whether or
        // not one was running.
        TitaniumBleReader.stopScan();
        TitaniumBleReader.startScan(this, bleCallbacks);
    }

    void unlockEntry(int entryId, int requestId, String source, int timeout) {
        unlock("entry", entryId, requestId, source, timeout);
    }

    void unlockReader(int readerId, int requestId, String source, int timeout) {
        unlock("reader", readerId, requestId, source, timeout);
    }

    /** Sends the unlock over BLE to a reader of the item in range, else to its ACU on the LAN, else to the cloud. */
    void unlock(String itemType, int itemId, int requestId, String source, int timeout) {
        logEvent("unlock " + itemType + " " + itemId + " (" + source + ")");
        // For an entry the reader is found by search: with readerEntries {7: [12, 13]}, unlocking
        // entry 13 stops the loop at reader 7, and entry 20 leaves -1, which sends the unlock to
        // the cloud.
        int readerId = "reader".equals(itemType) ? itemId : -1;
        for (int i = 0; readerId < 0 && i < readerEntries.size(); i++) {
            if (readerEntries.valueAt(i).contains(itemId)) {
                readerId = readerEntries.keyAt(i);
            }
        }
        // The same body goes out by every route: requestId as a string, plus itemType, itemId and
        // source.
        String body = unlockBody(itemType, itemId, requestId, source).toString();
        Request request;
        // BLE needs the reader in range; the request is queued first, and processBleQueue sends it
        // right away only if the reader's session is up and nothing else is in flight.
        if (readerId >= 0 && isReaderActive(readerId)) {
            BleRequest bleRequest = new BleRequest(requestId, itemType, itemId, timeout, readerId, "/unlock", body);
            bleRequests.put(requestId, bleRequest);
            processBleQueue(TitaniumBleReader.inRange(readerId));
            request = bleRequest;
        } else if (readerId >= 0 && lanConfig.hostAddresses.get(acuHostnames.get(readerAcuIndexes.get(readerId))) != null) {
            LanRequest lanRequest = new LanRequest(requestId, itemType, itemId, timeout, readerAcuIndexes.get(readerId), body);
            lanRequests.put(requestId, lanRequest);
            sendLanRequest(lanRequest);
            request = lanRequest;
        } else {
            UnlockRequest cloudRequest = new UnlockRequest(requestId, itemType, itemId, timeout, body);
            cloudRequests.put(requestId, cloudRequest);
            sendCloudRequest(cloudRequest);
            request = cloudRequest;
        }
        // Every route gets its timeout from here, so each request ends either through its answer
        // or through this timeout.
        startRequestTimeout(request);
    }

    private static JSONObject unlockBody(String itemType, int itemId, int requestId, String source) {
        try {
            return new JSONObject().put("requestId", String.valueOf(requestId)).put("itemType", itemType)
                    .put("itemId", itemId).put("source", source);
        } catch (JSONException e) {
            // Building from strings and ints can only fail on a non-finite number, which cannot
            // occur here, so the checked exception is rethrown unchecked.
            throw new IllegalArgumentException(e);
        }
    }

    void startRequestTimeout(Request request) {
        // Removing first means restarting a request's timeout never leaves two timeouts posted for
        // it.
        handler.removeCallbacks(request.timeoutRunnable);
        handler.postDelayed(request.timeoutRunnable, request.timeout);
    }

    /** The answer of an unlock, by whichever way it went, to the app. */
    void finishRequest(Request request, String via, int statusCode, String message) {
        logEvent(request.itemType + " " + request.itemId + " unlock via " + via + ": " + statusCode + " " + message);
        // Only 2xx answers count as a successful unlock; timeouts (408) and errors leave
        // lastUnlockTime alone.
        if (statusCode >= 200 && statusCode < 300) {
            lastUnlockTime = System.currentTimeMillis();
        }
        OpenpathMobileAccessCore.getInstance().onUnlockFinished(request.itemId, request.id, statusCode);
    }

    /** Publishes the request to the cloud once connected (the connection sends the pending ones when it comes). */
    void sendCloudRequest(CloudRequest request) {
        // Without a connected client the request is only marked pending and its timeout keeps
        // running.
        if (mqtt == null || mqtt.state != MqttConnection.State.Connected) {
            request.pending = true;
            return;
        }
        request.pending = false;
        try {
            // The topic is the client id with ':' turned into '/', so a client id "a:b" publishes
            // to "a/b/request".
            mqtt.publish(clientId.replace(':', '/') + "/request",
                    new JSONObject().put("command", "unlock").put("data", new JSONObject(request.payload)).toString());
        } catch (JSONException e) {
            OpenpathLogging.e("json exception", e);
        }
    }

    void subscribeTopics() {
        // Called on each connection; the notify and command topics use the same client-id path as
        // requests.
        mqtt.subscribe(clientId.replace(':', '/') + "/notify");
        mqtt.subscribe(clientId.replace(':', '/') + "/command");
        for (String topic : shadowTopics) {
            mqtt.subscribe(topic);
        }
    }

    void sendLanRequest(LanRequest request) {
        request.pending = false;
        // The LAN address is looked up again at send time through the ACU's hostname, the same
        // chain unlock checked.
        String address = lanConfig.hostAddresses.get(acuHostnames.get(request.targetId));
        readerHttpClient.request(address, request.path, request.payload, (statusCode, body) -> {
            // Only the first of answer and timeout reaches the app: if the timeout already took
            // the request out of the map, this answer is dropped.
            if (lanRequests.remove(request.id) != null) {
                handler.removeCallbacks(request.timeoutRunnable);
                finishRequest(request, "lan", statusCode, body);
            }
        });
    }

    void onAcuReachable(int acuIndex) {
        logEvent("acu " + acuIndex + " reachable on the lan");
        updateNotification();
    }

    /** Sends the reader's next request once its TLS session stands: a queued unlock, else a token it lacks. */
    void processBleQueue(TitaniumBleReader reader) {
        int readerId = reader.getReaderId();
        // Nothing is sent over BLE until the reader's TLS session is recorded as established.
        if (!sessionTracker.isEstablished(readerId)) {
            return;
        }
        BleRequest next = null;
        for (BleRequest request : bleRequests.values()) {
            // One request in flight per reader: if one already sent (not pending) targets this
            // reader, the call waits for it to end.
            if (request.targetId == readerId && !request.pending) {
                return;
            }
            // The oldest pending request for the reader goes next, since the LinkedHashMap keeps
            // insertion order.
            if (request.targetId == readerId && next == null) {
                next = request;
            }
        }
        ArrayList<String> tokens = readerTokens.get(readerId);
        // A token is sent only when no unlock is waiting; it is the first of the reader's list and
        // stays in the list until onTokenAdded removes it.
        if (next == null && tokens != null && !tokens.isEmpty()) {
            // Token requests have a null itemType, so their timeout ends them without reporting to
            // the app.
            next = new BleRequest(--lastInternalId, null, 0, 8000, readerId, "/tokens/addOne", tokens.get(0));
            bleRequests.put(next.id, next);
            startRequestTimeout(next);
        }
        if (next != null) {
            next.pending = false;
            reader.sendApiRequest(next.id, next.path, next.payload);
        }
    }

    void onTokenAdded(TitaniumBleReader reader, String token) {
        ArrayList<String> tokens = readerTokens.get(reader.getReaderId());
        if (tokens != null) {
            // Removing the delivered token lets the next processBleQueue call send the next one in
            // the list.
            tokens.remove(token);
        }
    }

    int parseErrorCode(String body) {
        try {
            // Reads error.code from a body such as {"error":{"code":5}}, giving 5; a body that is
            // not JSON, lacks those members or is null gives -1.
            return new JSONObject(body).getJSONObject("error").getInt("code");
        } catch (JSONException | NullPointerException e) {
            return -1;
        }
    }

    void showUnlockPrompt(String itemType, int itemId) {
        Intent intent = new Intent(this, OpenpathForegroundService.class)
                .putExtra(EXTRA_ITEM_TYPE, itemType).putExtra(EXTRA_ITEM_ID, itemId);
        // The item id is the request code, so each item keeps its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent unlock = PendingIntent.getService(this, itemId, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        getSystemService(NotificationManager.class).notify(NOTIFICATION_ID + 1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth).setContentTitle("Unlock " + itemType + " " + itemId + "?")
                .setContentIntent(unlock).setAutoCancel(true).build());
    }

    void updateNotification() {
        // Skipped once stop has run, so a late update does not bring back the removed
        // notification.
        if (running == this) {
            getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, notification());
        }
    }

    private Notification notification() {
        int nearby = 0;
        for (int i = 0; i < readerEntries.size(); i++) {
            // Counts only the readers of the ACU configurations that the scan currently sees in
            // range.
            nearby += TitaniumBleReader.inRange(readerEntries.keyAt(i)) != null ? 1 : 0;
        }
        boolean connected = mqtt != null && mqtt.state == MqttConnection.State.Connected;
        return new NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
                .setContentTitle("OpenPath").setContentText((connected ? "Connected" : "Connecting") + ", " + nearby + " readers nearby")
                .setOngoing(true).build();
    }

    /** The cloud's tokens for the readers ("add_token" adds, "reset_token_batch" replaces); true if any came. */
    boolean handleTokens(String message) throws JSONException {
        JSONObject json = new JSONObject(message);
        // A reset drops every reader's tokens before the new batch is added; any other command
        // adds to what is there.
        boolean reset = json.getString("command").equals("reset_token_batch");
        if (reset) {
            readerTokens.clear();
        }
        JSONArray tokens = json.getJSONObject("data").getJSONArray("tokens");
        for (int i = 0; i < tokens.length(); i++) {
            int readerId = tokens.getJSONObject(i).getInt("readerId");
            String token = tokens.getJSONObject(i).getString("token");
            if (readerTokens.get(readerId) == null) {
                readerTokens.put(readerId, new ArrayList<>());
            }
            // Duplicate tokens are skipped, so receiving the same batch twice does not queue a
            // token twice.
            if (!readerTokens.get(readerId).contains(token)) {
                readerTokens.get(readerId).add(token);
            }
        }
        // A reset with an empty list still returns true, because it changed the token lists.
        return reset || tokens.length() > 0;
    }

    /** The cloud's configuration of an ACU: its LAN hostname, port, CA, readers with their entries, shadow topic. */
    boolean handleAcuConfig(String message) throws JSONException {
        JSONObject acu = new JSONObject(message).getJSONObject("data");
        int acuIndex = acu.getInt("acuIndex");
        // The hostname and the reader lists replace what was stored for this ACU index and these
        // reader ids; readers no longer listed keep their old entries.
        acuHostnames.put(acuIndex, acu.getString("hostname"));
        // An absent port or CA keeps the value already held, from this ACU or from an earlier one.
        apiPort = acu.optInt("apiPort", apiPort);
        caCertificate = acu.optString("caCertificate", caCertificate);
        JSONArray readers = acu.getJSONArray("readers");
        for (int i = 0; i < readers.length(); i++) {
            JSONObject reader = readers.getJSONObject(i);
            ArrayList<Integer> entries = new ArrayList<>();
            for (int j = 0; j < reader.getJSONArray("entries").length(); j++) {
                entries.add(reader.getJSONArray("entries").getInt(j));
                // Each entry takes its reader's prompt flag; an entry listed under two readers
                // keeps the flag of the last one.
                entryPromptEnabled.put(entries.get(j), reader.optBoolean("promptEnabled"));
            }
            readerEntries.put(reader.getInt("id"), entries);
            readerAcuIndexes.put(reader.getInt("id"), acuIndex);
            readerPromptEnabled.put(reader.getInt("id"), reader.optBoolean("promptEnabled"));
        }
        // optString with a null fallback gives null when the configuration names no shadow topic.
        String shadowTopic = acu.optString("shadowTopic", null);
        if (shadowTopic != null && !shadowTopics.contains(shadowTopic)) {
            shadowTopics.add(shadowTopic);
            // mqtt must exist here; a topic seen before is neither stored nor subscribed again.
            mqtt.subscribe(shadowTopic);
        }
        // Resolving the hostname fills lanConfig.hostAddresses, which is what lets unlock choose
        // the LAN route.
        hostnameResolver.resolve(acu.getString("hostname"));
        return true;
    }

    /** The ACU's reported state (its shadow document) as the cloud publishes it. */
    void applyShadowState(JSONObject shadowState) {
        logEvent("acu state " + shadowState.optJSONObject("state"));
        updateNotification();
    }

    /** The ACU index of a device id "org:index". */
    String getAcuIndex(String deviceId) {
        // "12:3" gives "3"; an id without ':' comes back whole, since lastIndexOf gives -1 and the
        // substring starts at 0.
        return deviceId.substring(deviceId.lastIndexOf(':') + 1);
    }

    /**
     * Base of every request; the timeout runnable is built with it so it can remove the request by
     * id from whichever map holds it.
     */
    class Request {
        final int id;
        final String itemType;
        final int itemId;
        final int timeout;
        final String payload;
        final Runnable timeoutRunnable;

        Request(int id, String itemType, int itemId, int timeout, String payload) {
            this.id = id;
            this.itemType = itemType;
            this.itemId = itemId;
            this.timeout = timeout;
            this.payload = payload;
            this.timeoutRunnable = () -> {
                // The non-short-circuit '|' runs all three removes, clearing the id from every
                // map, and '&&' binds looser, so only requests with an item type are reported.
                if (bleRequests.remove(id) != null | cloudRequests.remove(id) != null | lanRequests.remove(id) != null
                        && itemType != null) {
                    finishRequest(this, "timeout", STATUS_TIMEOUT, "no answer in " + timeout + " ms");
                }
            };
        }
    }

    class BleRequest extends Request {
        final int targetId;
        final String path;
        /**
         * True while queued; processBleQueue sets it false when the request goes to the reader.
         */
        boolean pending = true;

        BleRequest(int id, String itemType, int itemId, int timeout, int readerId, String path, String payload) {
            super(id, itemType, itemId, timeout, payload);
            this.targetId = readerId;
            this.path = path;
        }
    }

    class CloudRequest extends Request {
        /**
         * True while the cloud connection is down; sendCloudRequest clears it when it publishes.
         */
        boolean pending = true;

        CloudRequest(int id, String itemType, int itemId, int timeout, String payload) {
            super(id, itemType, itemId, timeout, payload);
        }
    }

    class UnlockRequest extends CloudRequest {
        UnlockRequest(int id, String itemType, int itemId, int timeout, String payload) {
            super(id, itemType, itemId, timeout, payload);
        }
    }

    class LanRequest extends Request {
        final int targetId;
        /**
         * LAN requests always go to the ACU's unlock path.
         */
        final String path = "/unlock";
        boolean pending = true;

        LanRequest(int id, String itemType, int itemId, int timeout, int acuIndex, String payload) {
            super(id, itemType, itemId, timeout, payload);
            // The target is an ACU index, not a reader id as in BleRequest.
            this.targetId = acuIndex;
        }
    }

    /** The LAN addresses the resolver found: hostname -> address. */
    static class LanConfig {
        final Map<String, String> hostAddresses = new HashMap<>();
    }

    /** When each reader's TLS session was formed. */
    static class SessionTracker {
        /**
         * Reader id -> time the session was formed; a reader absent from the array has no session.
         */
        private final SparseLongArray sessions = new SparseLongArray();

        void onSessionEstablished(int readerId) {
            sessions.put(readerId, System.currentTimeMillis());
        }

        void onSessionLost(int readerId) {
            sessions.delete(readerId);
        }

        boolean isEstablished(int readerId) {
            return sessions.indexOfKey(readerId) >= 0;
        }
    }

    /** Bytes received over MQTT, by kind. */
    static class MqttStats {
        final Map<String, Integer> bytes = new HashMap<>();

        void recordShadowStateBytes(int count) {
            // Adds the count to the kind's running total, starting from the count when the kind is
            // new.
            bytes.merge("shadowState", count, Integer::sum);
        }

        void recordNotificationBytes(int count) {
            bytes.merge("notification", count, Integer::sum);
        }

        void recordTokenBytes(int count) {
            bytes.merge("token", count, Integer::sum);
        }

        void recordConfigBytes(int count) {
            bytes.merge("config", count, Integer::sum);
        }
    }

    /** The key stores of the phone's TLS sessions with the ACUs. */
    static class KeyStoreProvider {
        /** A store holding the OpenPath CA (PEM) the ACUs' certificates are signed by. */
        KeyStore getTrustStore(String caCertificate, String clientId)
                throws KeyStoreException, CertificateException, IOException, NoSuchAlgorithmException {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store for the one CA entry.
            store.load(null, null);
            // The alias is the client id with ":ca" added; the PEM text is parsed as an X.509
            // certificate.
            store.setCertificateEntry(clientId + ":ca", CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(caCertificate.getBytes(StandardCharsets.UTF_8))));
            return store;
        }

        /** The phone's key store, which holds the client key of the client id. */
        KeyStore getClientKeyStore(String clientId) throws KeyStoreException, CertificateException, IOException,
                NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, NoSuchPaddingException,
                InvalidAlgorithmParameterException, InvalidKeyException {
            // The Android key store is loaded without parameters and returned as is, with all the
            // keys it holds.
            KeyStore store = KeyStore.getInstance("AndroidKeyStore");
            store.load(null);
            return store;
        }
    }
}
