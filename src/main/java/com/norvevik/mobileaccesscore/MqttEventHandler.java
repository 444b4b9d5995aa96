/*
 * Routes MQTT connection changes and incoming messages into the foreground service. On connect it
 * subscribes to topics, resends every cloud request still marked pending, and refreshes the
 * notification. Incoming JSON is routed by topic: shadow topics update the stored per-ACU shadow
 * state, the notify topic completes cloud unlock requests, and the client's own command topic and
 * its parent's command topic carry token and ACU config updates. Accepted config or token changes
 * schedule a shared runnable 500 ms later.
 */
package com.norvevik.mobileaccesscore;

import org.json.JSONException;
import org.json.JSONObject;

class MqttEventHandler extends MqttConnection.Listener {
    final OpenpathForegroundService service;

    MqttEventHandler(OpenpathForegroundService service) {
        this.service = service;
    }

    @Override
    void onStateChanged(MqttConnection.State state) {
        if (state.equals(MqttConnection.State.Connected)) {
            OpenpathLogging.d("connected to mqtt");
            this.service.subscribeTopics();
            for (Integer num : this.service.cloudRequests.keySet()) {
                OpenpathForegroundService.CloudRequest request = (OpenpathForegroundService.CloudRequest) this.service.cloudRequests.get(Integer.valueOf(num.intValue()));
                if (request.pending) {
                    this.service.sendCloudRequest(request);
                }
            }
            this.service.updateNotification();
        } else if (state.equals(MqttConnection.State.ConnectionLost)) {
            OpenpathLogging.d("disconnected from mqtt");
            this.service.updateNotification();
        }
    }

    @Override
    void onMessageReceived(String topic, String message) {
        OpenpathLogging.v("mqtt received message on topic: " + topic);
        // Topics are built from the client id with ':' replaced by '/', so "a:b:c" gives
        // "a/b/c/notify".
        String notifyTopic = this.service.clientId.replace(":", "/") + "/notify";
        String commandTopic = this.service.clientId.replace(':', '/') + "/command";
        String clientId = this.service.clientId;
        // command topic of the parent identity (client id without its last segment)
        String parentCommandTopic = clientId.substring(0, clientId.lastIndexOf(58)).replace(':', '/') + "/command";
        try {
            boolean isShadowTopic = false;
            // The loop does not break, but any match marks the message as shadow state.
            for (String shadowTopic : this.service.shadowTopics) {
                if (shadowTopic.equals(topic)) {
                    isShadowTopic = true;
                }
            }
            // Parsed up front for every topic. Invalid JSON, or a missing "command" key later,
            // throws JSONException and the message is dropped at the catch.
            JSONObject json = new JSONObject(message);
            if (isShadowTopic) {
                OpenpathLogging.v("mqtt received shadow state");
                this.service.mqttStats.recordShadowStateBytes(message.length());
                JSONObject shadowState = new JSONObject(message);
                this.service.applyShadowState(shadowState);
                // The device id is the third path segment with '_' turned into ':', so "x/y/a_b"
                // gives "a:b". Shorter topics pass null.
                String deviceId = topic.split("/").length >= 3 ? topic.split("/")[2].replace("_", ":") : null;
                int acuIndex = Integer.parseInt(this.service.getAcuIndex(deviceId));
                // The new state is merged with the one stored for this ACU index, and the result
                // replaces it.
                JSONObject merged = JsonUtil.merge(shadowState, (JSONObject) this.service.shadowStates.get(acuIndex));
                this.service.shadowStates.put(acuIndex, merged);
            } else if (topic.equals(notifyTopic)) {
                if (json.get("command").equals("notification") || json.get("command").equals("unlock_notification")) {
                    OpenpathLogging.v("mqtt received unlock notification " + json.toString());
                    this.service.mqttStats.recordNotificationBytes(message.length());
                    // The id arrives as a decimal string and is parsed as a long. The int cast
                    // keeps its low 32 bits, which matches ids already within int range.
                    int requestId = (int) Long.parseLong(json.getJSONObject("data").getString("requestId"));
                    int responseStatus = json.getJSONObject("data").getInt("responseStatus");
                    // Notifications for ids no longer tracked, whether already finished or
                    // removed, are ignored.
                    if (this.service.cloudRequests.containsKey(Integer.valueOf(requestId))) {
                        OpenpathForegroundService.UnlockRequest request = (OpenpathForegroundService.UnlockRequest) this.service.cloudRequests.get(Integer.valueOf(requestId));
                        this.service.handler.removeCallbacks(request.timeoutRunnable);
                        this.service.cloudRequests.remove(Integer.valueOf(requestId));
                        this.service.finishRequest(request, "cloud", responseStatus, json.getJSONObject("data").getString("responseMessage"));
                    }
                }
            } else if (topic.equals(commandTopic)) {
                OpenpathLogging.v("received command: " + json.get("command"));
                if (json.get("command").equals("add_token") || json.get("command").equals("reset_token_batch")) {
                    OpenpathLogging.v("mqtt received token");
                    this.service.mqttStats.recordTokenBytes(message.length());
                    if (this.service.handleTokens(message)) {
                        // The runnable is removed and posted again, so a burst of accepted
                        // messages within 500 ms leads to a single run after the last one.
                        this.service.handler.removeCallbacks(this.service.configChangedRunnable);
                        this.service.handler.postDelayed(this.service.configChangedRunnable, 500L);
                    }
                } else if (json.get("command").equals("set_acu_config")) {
                    OpenpathLogging.v("mqtt received acu config");
                    this.service.mqttStats.recordConfigBytes(message.length());
                    if (this.service.handleAcuConfig(message)) {
                        this.service.handler.removeCallbacks(this.service.configChangedRunnable);
                        this.service.handler.postDelayed(this.service.configChangedRunnable, 500L);
                    }
                }
            } else if (topic.equals(parentCommandTopic) && json.get("command").equals("set_acu_config")) {
                OpenpathLogging.v("mqtt received acu config");
                this.service.mqttStats.recordConfigBytes(message.length());
                if (this.service.handleAcuConfig(message)) {
                    this.service.handler.removeCallbacks(this.service.configChangedRunnable);
                    this.service.handler.postDelayed(this.service.configChangedRunnable, 500L);
                }
            }
        } catch (JSONException e) {
            OpenpathLogging.e("json exception", e);
        }
    }

    @Override
    void onError(Throwable th) {
        th.getMessage().toLowerCase().contains("incorrect upgrade");
    }
}
