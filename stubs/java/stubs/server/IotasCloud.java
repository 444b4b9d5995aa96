// Stand-in for the IOTAS cloud (what the IOTAS smart home SDK, com.iotas.core, talks to; no registry serves it), on
// 127.0.0.1 (port 0). It holds the third-party apps (client id, secret), the residents' accounts with their rooms,
// devices and device features, the codes of the OAuth links residents approved and the access tokens exchanged for them.
// The SDK reads its address from the system property "iotas.cloud.url" (set it to url()). The link page of the
// resident's browser is played by approve(): it answers the authorise URL the app opened with the redirect to the app.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IotasCloud {

    public static final String URL_PROPERTY = "iotas.cloud.url";

    /** A device feature: its type, value, the colon-separated values it takes (if a list) and its range. */
    public static class Feature {
        final long id;
        final String typeName;
        float value;
        final String values;
        final boolean light;
        final float min;
        final float max;
        float lastLevel = 1f;

        Feature(long id, String typeName, float value, String values, boolean light, float min, float max) {
            this.id = id;
            this.typeName = typeName;
            this.value = value;
            this.values = values;
            this.light = light;
            this.min = min;
            this.max = max;
            if (value > 0) {
                lastLevel = value;
            }
        }
    }

    private static class Device {
        final long id;
        final String name;
        final String category;
        final List<Feature> features = new ArrayList<>();

        Device(long id, String name, String category) {
            this.id = id;
            this.name = name;
            this.category = category;
        }
    }

    private static class Room {
        final long id;
        final String name;
        final List<Device> devices = new ArrayList<>();

        Room(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static class Grant {
        final String clientId;
        final String redirectUri;
        final String email;

        Grant(String clientId, String redirectUri, String email) {
            this.clientId = clientId;
            this.redirectUri = redirectUri;
            this.email = email;
        }
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, String> clientSecrets = new HashMap<>();
    private final Map<String, List<Room>> rooms = new HashMap<>();
    private final Map<Long, Device> devices = new HashMap<>();
    private final Map<Long, Feature> features = new HashMap<>();
    private final Map<Long, String> featureOwners = new HashMap<>();
    private final Map<String, Grant> codes = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();

    public IotasCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/oauth/token", this::token);
        server.createContext("/rooms", this::rooms);
        server.createContext("/features/", this::updateFeature);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addClient(String clientId, String secret) {
        clientSecrets.put(clientId, secret);
    }

    public synchronized void addRoom(String email, long roomId, String name) {
        rooms.computeIfAbsent(email, e -> new ArrayList<>()).add(new Room(roomId, name));
    }

    public synchronized void addDevice(long roomId, long deviceId, String name, String category) {
        Device device = new Device(deviceId, name, category);
        for (Map.Entry<String, List<Room>> account : rooms.entrySet()) {
            for (Room room : account.getValue()) {
                if (room.id == roomId) {
                    room.devices.add(device);
                    devices.put(deviceId, device);
                }
            }
        }
    }

    /** A feature of the device; values: its colon-separated list (the value is an index in it), or null for a range. */
    public synchronized void addFeature(long deviceId, long featureId, String typeName, float value, String values,
                                        boolean light, float min, float max) {
        Feature feature = new Feature(featureId, typeName, value, values, light, min, max);
        devices.get(deviceId).features.add(feature);
        features.put(featureId, feature);
        for (Map.Entry<String, List<Room>> account : rooms.entrySet()) {
            for (Room room : account.getValue()) {
                if (room.devices.contains(devices.get(deviceId))) {
                    featureOwners.put(featureId, account.getKey());
                }
            }
        }
    }

    public synchronized float featureValue(long featureId) {
        return features.get(featureId).value;
    }

    /** The resident signed in as email approves the link page at the authorise URL: the redirect to the app, with a code. */
    public synchronized String approve(String authorizeUrl, String email) {
        Map<String, String> query = new HashMap<>();
        String url = authorizeUrl.substring(authorizeUrl.indexOf('?') + 1);
        for (String pair : url.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length == 2 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        String clientId = query.get("client_id");
        String redirectUri = query.get("redirect_uri");
        // Neither redirect below carries back the "state" parameter of the authorise URL. An OAuth
        // 2.0 server returns it whenever the request had one.
        if (!clientSecrets.containsKey(clientId) || !rooms.containsKey(email)) {
            return redirectUri + "?error=access_denied";
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, new Grant(clientId, redirectUri, email));
        return redirectUri + "?code=" + code;
    }

    private void token(HttpExchange exchange) throws IOException {
        synchronized (this) {
            JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            Grant grant = codes.remove(string(body, "code"));
            String clientId = string(body, "client_id");
            if (!clientSecrets.containsKey(clientId) || !clientSecrets.get(clientId).equals(string(body, "client_secret"))) {
                error(exchange, 401, "invalid_client");
            } else if (grant == null || !grant.clientId.equals(clientId) || !grant.redirectUri.equals(string(body, "redirect_uri"))) {
                // OAuth: the code is good once, for the client and the redirect URI it was issued to
                error(exchange, 400, "invalid_grant");
            } else {
                String accessToken = UUID.randomUUID().toString();
                accessTokens.put(accessToken, grant.email);
                JsonObject answer = new JsonObject();
                answer.addProperty("access_token", accessToken);
                answer.addProperty("token_type", "Bearer");
                send(exchange, 200, answer);
            }
        }
    }

    private void rooms(HttpExchange exchange) throws IOException {
        synchronized (this) {
            String email = account(exchange);
            if (email == null) {
                return;
            }
            JsonArray answer = new JsonArray();
            for (Room room : rooms.get(email)) {
                JsonObject roomJson = new JsonObject();
                roomJson.addProperty("id", room.id);
                roomJson.addProperty("name", room.name);
                JsonArray deviceList = new JsonArray();
                for (Device device : room.devices) {
                    JsonObject deviceJson = new JsonObject();
                    deviceJson.addProperty("id", device.id);
                    deviceJson.addProperty("name", device.name);
                    deviceJson.addProperty("category", device.category);
                    deviceJson.add("features", gson.toJsonTree(device.features));
                    deviceList.add(deviceJson);
                }
                roomJson.add("devices", deviceList);
                answer.add(roomJson);
            }
            JsonObject rooms = new JsonObject();
            rooms.add("rooms", answer);
            send(exchange, 200, rooms);
        }
    }

    private void updateFeature(HttpExchange exchange) throws IOException {
        synchronized (this) {
            String email = account(exchange);
            if (email == null) {
                return;
            }
            String path = exchange.getRequestURI().getPath();
            Feature feature = features.get(Long.parseLong(path.substring(path.lastIndexOf('/') + 1)));
            JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            float value = body.get("value").getAsFloat();
            if (feature == null || !email.equals(featureOwners.get(feature.id))) {
                error(exchange, 404, "feature_not_found");
                return;
            }
            if (feature.light && value == 255f) {
                // "on": the light goes back to its last level
                value = feature.lastLevel;
            }
            float max = feature.values != null ? feature.values.split(":").length - 1 : feature.max;
            if (value < feature.min || value > max) {
                error(exchange, 400, "value_out_of_range");
                return;
            }
            if (value > 0) {
                feature.lastLevel = value;
            }
            feature.value = value;
            send(exchange, 200, new JsonObject());
        }
    }

    private String account(HttpExchange exchange) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String email = header == null ? null : accessTokens.get(header.replaceFirst("^Bearer ", ""));
        if (email == null) {
            error(exchange, 401, "invalid_token");
        }
        return email;
    }

    private static String string(JsonObject body, String name) {
        return body != null && body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    private void error(HttpExchange exchange, int status, String code) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", code);
        send(exchange, status, answer);
    }

    private void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
