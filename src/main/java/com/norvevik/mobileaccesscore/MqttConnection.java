/*
 * Wraps a Paho asynchronous MQTT client that signs in with its client id as user name and the
 * given credential as password. It uses automatic reconnect and a clean session. Paho's callbacks
 * run on its own threads. State changes, received messages and errors are all posted to the
 * handler, so the listener runs only on the handler's thread. Once disconnect sets the closed
 * flag, posted messages and state changes are dropped, except the final Disconnected. Callers
 * construct, then connect, then subscribe or publish, then disconnect.
 */
package com.norvevik.mobileaccesscore;

import android.os.Handler;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

/**
 * The SDK's connection to the OpenPath cloud's MQTT broker (Eclipse Paho), signed in with the phone's client id and
 * credential; it reconnects by itself. The listener hears of state changes and messages on the given handler.
 */
class MqttConnection {

    /**
     * Connected is set on each first or automatic reconnect. ConnectionLost is set on a drop or a
     * failed connect. Disconnected is the initial value and is otherwise set only by disconnect.
     */
    enum State { Connecting, Connected, ConnectionLost, Disconnected }

    abstract static class Listener {
        abstract void onStateChanged(State state);

        abstract void onMessageReceived(String topic, String message);

        abstract void onError(Throwable th);
    }

    private final MqttAsyncClient client;
    private final String credential;
    private final Handler handler;
    private final Listener listener;
    /**
     * Written only by setState, on the handler's thread.
     */
    State state = State.Disconnected;
    /** Set by disconnect: what the client still reports is dropped. */
    private volatile boolean closed;

    MqttConnection(String brokerUrl, String clientId, String credential, Handler handler, Listener listener) throws MqttException {
        // MemoryPersistence keeps in-flight QoS 1 messages only in memory, so they do not outlive
        // the process.
        this.client = new MqttAsyncClient(brokerUrl, clientId, new MemoryPersistence());
        this.credential = credential;
        this.handler = handler;
        this.listener = listener;
        // connectComplete also fires after each automatic reconnect, so the listener sees
        // Connected again after ConnectionLost.
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                setState(State.Connected);
            }

            @Override
            public void connectionLost(Throwable cause) {
                setState(State.ConnectionLost);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                // Decoded on Paho's thread, so the posted runnable only captures a string.
                String text = new String(message.getPayload(), StandardCharsets.UTF_8);
                handler.post(() -> {
                    // A message queued just before disconnect can still run after it; the flag
                    // drops it.
                    if (!closed) {
                        listener.onMessageReceived(topic, text);
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
    }

    void connect() {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(client.getClientId());
        options.setPassword(credential.toCharArray());
        options.setAutomaticReconnect(true);
        // With a clean session the broker discards any earlier session state, including
        // subscriptions, when it connects.
        options.setCleanSession(true);
        // Posted before the attempt, so it reaches the listener ahead of any Connected or
        // ConnectionLost from the callbacks.
        setState(State.Connecting);
        try {
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                }

                @Override
                public void onFailure(IMqttToken token, Throwable exception) {
                    // A failed attempt is reported twice: as ConnectionLost and as an error.
                    setState(State.ConnectionLost);
                    handler.post(() -> listener.onError(exception));
                }
            });
        } catch (MqttException e) {
            handler.post(() -> listener.onError(e));
        }
    }

    boolean isConnected() {
        return client.isConnected();
    }

    void subscribe(String topic) {
        try {
            // QoS 1. Only exceptions thrown synchronously reach the listener, since completion is
            // asynchronous.
            client.subscribe(topic, 1);
        } catch (MqttException e) {
            handler.post(() -> listener.onError(e));
        }
    }

    void publish(String topic, String message) {
        try {
            client.publish(topic, message.getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (MqttException e) {
            handler.post(() -> listener.onError(e));
        }
    }

    void disconnect() {
        // Set first so callbacks racing with the shutdown are dropped.
        closed = true;
        try {
            if (client.isConnected()) {
                // Waits at most one second before the forced close.
                client.disconnect().waitForCompletion(1000);
            }
            client.close(true);
        } catch (MqttException e) {
            OpenpathLogging.e("error disconnecting from mqtt", e);
        }
        setState(State.Disconnected);
    }

    private void setState(State state) {
        handler.post(() -> {
            // After close only Disconnected passes, so a ConnectionLost from the teardown cannot
            // overwrite it.
            if (!closed || state == State.Disconnected) {
                this.state = state;
                listener.onStateChanged(state);
            }
        });
    }
}
