/*
 * Stand-in for the IOTAS smart home SDK (vendor AAR, served by no registry): its client of the IOTAS cloud, which
 * keeps the resident's access token. The cloud's address is the system property "iotas.cloud.url" (unset: IOTAS's
 * own). Calls run off the main thread; their answers are posted to the LiveData the repositories return.
 */
package com.iotas.core.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IotasApi {

    public interface Answer {
        void onAnswer(int status, JSONObject body);
    }

    private final ExecutorService network = Executors.newSingleThreadExecutor();
    private volatile String accessToken;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** Sends the request (body null: none); the answer (status -1: no answer) comes on the network thread. */
    public void call(String method, String path, JSONObject body, Answer answer) {
        network.execute(() -> {
            int status = -1;
            JSONObject json = new JSONObject();
            try {
                String base = System.getProperty("iotas.cloud.url", "https://api.iotashome.com/");
                HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
                connection.setRequestMethod(method);
                if (accessToken != null) {
                    connection.setRequestProperty("Authorization", "Bearer " + accessToken);
                }
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    in.transferTo(bytes);
                    in.close();
                }
                String text = bytes.toString(StandardCharsets.UTF_8.name());
                json = text.isEmpty() ? json : new JSONObject(text);
            } catch (IOException | JSONException e) {
                status = -1;
            }
            answer.onAnswer(status, json);
        });
    }
}
