// Stand-in for the OpenPath cloud and its door readers (what the OpenPath mobile access SDK, com.norvevik.mobileaccesscore,
// talks to; no registry serves it), on 127.0.0.1 (port 0). It holds the organisation's entries (doors), its users with
// the entries each may open, the set-up mobile tokens the app server has it issue, the phone credentials made from them,
// the unlocks it granted and the feedback it was sent. The SDK reads its address from the system property
// "openpath.cloud.url" (set it to url()).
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class OpenPathCloud {

    public static final String URL_PROPERTY = "openpath.cloud.url";

    private final HttpServer server;
    private final Gson gson = new Gson();
    public final int orgId;
    /** The organisation's entries: id -> name. */
    private final Map<Integer, String> entries = new LinkedHashMap<>();
    /** The users: OpenPath user id -> the entries the user may open. */
    private final Map<Integer, Set<Integer>> userEntries = new HashMap<>();
    private final Map<String, Integer> usersByEmail = new HashMap<>();
    /** Set-up mobile tokens not used yet -> user id. */
    private final Map<String, Integer> setupTokens = new HashMap<>();
    /** Phone credentials -> user id. */
    private final Map<String, Integer> credentials = new HashMap<>();
    /** Entries opened, in order, as "userId:entryId". */
    public final List<String> unlocks = new ArrayList<>();
    /** Feedback sent by phones: subject, then message. */
    public final List<String[]> feedback = new ArrayList<>();
    private int lastUserId = 500;

    public OpenPathCloud(int orgId) throws IOException {
        this.orgId = orgId;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mobile/provision", this::provision);
        server.createContext("/mobile/start", this::start);
        server.createContext("/mobile/unlock", this::unlock);
        server.createContext("/mobile/feedback", this::feedback);
        server.createContext("/mobile/unprovision", this::unprovision);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addEntry(int id, String name) {
        entries.put(id, name);
    }

    /** The OpenPath user of the e-mail (made on first use, with no entry), given the entries. */
    public synchronized int addUser(String email, Integer... entryIds) {
        Integer userId = usersByEmail.get(email);
        if (userId == null) {
            userId = ++lastUserId;
            usersByEmail.put(email, userId);
            userEntries.put(userId, new LinkedHashSet<>());
        }
        for (Integer entryId : entryIds) {
            if (entries.containsKey(entryId)) {
                userEntries.get(userId).add(entryId);
            }
        }
        return userId;
    }

    /** A new set-up mobile token for the user, good for one provisioning. */
    public synchronized String issueSetupToken(int userId) {
        String token = "opsmt-" + UUID.randomUUID();
        setupTokens.put(token, userId);
        return token;
    }

    private void provision(HttpExchange exchange) throws IOException {
        synchronized (this) {
            JsonObject body = readBody(exchange);
            Integer userId = setupTokens.remove(string(body, "setupMobileToken"));
            if (userId == null) {
                error(exchange, 401, "1-102", "The set-up mobile token is not valid");
                return;
            }
            String credential = "opc-" + UUID.randomUUID();
            credentials.put(credential, userId);
            JsonObject answer = user(userId);
            answer.addProperty("credential", credential);
            answer.addProperty("entryCount", userEntries.get(userId).size());
            send(exchange, 200, answer);
        }
    }

    private void start(HttpExchange exchange) throws IOException {
        synchronized (this) {
            Integer userId = credentials.get(string(readBody(exchange), "credential"));
            if (userId == null) {
                error(exchange, 401, "2-101", "The phone is not provisioned");
                return;
            }
            JsonObject answer = user(userId);
            JsonArray items = new JsonArray();
            for (Integer entryId : userEntries.get(userId)) {
                JsonObject item = new JsonObject();
                item.addProperty("itemType", "entry");
                item.addProperty("itemId", entryId);
                item.addProperty("name", entries.get(entryId));
                items.add(item);
            }
            answer.add("items", items);
            send(exchange, 200, answer);
        }
    }

    private void unlock(HttpExchange exchange) throws IOException {
        synchronized (this) {
            JsonObject body = readBody(exchange);
            Integer userId = credentials.get(string(body, "credential"));
            int entryId = body.has("itemId") ? body.get("itemId").getAsInt() : -1;
            int status;
            if (userId == null) {
                status = 401;
            } else if (!"entry".equals(string(body, "itemType")) || !entries.containsKey(entryId)) {
                status = 404;
            } else if (!userEntries.get(userId).contains(entryId)) {
                status = 403;
            } else {
                unlocks.add(userId + ":" + entryId);
                status = 200;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("statusCode", status);
            send(exchange, status, answer);
        }
    }

    private void feedback(HttpExchange exchange) throws IOException {
        synchronized (this) {
            JsonObject body = readBody(exchange);
            if (credentials.get(string(body, "credential")) == null) {
                error(exchange, 401, "2-101", "The phone is not provisioned");
                return;
            }
            feedback.add(new String[]{string(body, "subject"), string(body, "message")});
            send(exchange, 201, new JsonObject());
        }
    }

    private void unprovision(HttpExchange exchange) throws IOException {
        synchronized (this) {
            credentials.remove(string(readBody(exchange), "credential"));
            send(exchange, 200, new JsonObject());
        }
    }

    private JsonObject user(int userId) {
        JsonObject org = new JsonObject();
        org.addProperty("id", orgId);
        JsonObject user = new JsonObject();
        user.addProperty("id", userId);
        user.add("org", org);
        JsonObject answer = new JsonObject();
        answer.add("user", user);
        return answer;
    }

    private static String string(JsonObject body, String name) {
        return body != null && body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    private JsonObject readBody(HttpExchange exchange) {
        return gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
    }

    private void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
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
