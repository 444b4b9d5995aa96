// Stand-in for the app's REST back end (ServerAPI): an in-memory server on 127.0.0.1 with the calls the app core makes,
// answering from the sessions and app versions it holds. Point the app at it with DataManager.setBaseUrl(baseUrl()).
// Each area's calls live in a class of their own in this package (a public field here, registered in start()),
// holding that area's data and using authorized/readBody/send/error below.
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Sessions sit in two maps, one keyed by bearer token and one by refresh token, and a refresh
 * removes both old keys, so each refresh token works once. Each handler here and in AuthRoutes
 * locks this AppServer, so they run one at a time. authorized answers 401 for a missing token
 * first, then a removed user, then an expired token, and removeUser also blocks refreshes. start()
 * must run before baseUrl() or stop(), which read the server it creates.
 */
public class AppServer {

    /** A signed-in user's bearer token, its refresh token and when the bearer token expires. */
    public static class Session {
        public final String userId;
        public final String token;
        public final String refreshToken;
        public final long expiresAt;

        Session(String userId, String token, String refreshToken, long expiresAt) {
            this.userId = userId;
            this.token = token;
            this.refreshToken = refreshToken;
            this.expiresAt = expiresAt;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Session> sessionsByToken = new HashMap<>();
    private final Map<String, Session> sessionsByRefreshToken = new HashMap<>();
    private final Set<String> removedUsers = new HashSet<>();
    /** The users the server knows, by user id (the fields of the app's user model). */
    final Map<String, JsonObject> users = new HashMap<>();
    /** The password of each of the users, by user id (kept beside them, never sent with a user). */
    final Map<String, String> passwords = new HashMap<>();
    public final AuthRoutes auth = new AuthRoutes(this);
    public final ProfileRoutes profile = new ProfileRoutes(this);
    public final StaffTaskRoutes staffTasks = new StaffTaskRoutes(this);
    public final DoorAccessRoutes doorAccess = new DoorAccessRoutes(this);
    public final PaymentRoutes payments = new PaymentRoutes(this);
    public final ReservationRoutes reservations = new ReservationRoutes(this);
    public final WorkOrderRoutes workOrders = new WorkOrderRoutes(this);
    public final CommentRoutes comments = new CommentRoutes(this);
    public final ElevatorRoutes elevators = new ElevatorRoutes(this);
    public final VisitorRoutes visitors = new VisitorRoutes(this);
    public final MobileAccessRoutes mobileAccess = new MobileAccessRoutes(this);
    public final SmartHomeRoutes smartHome = new SmartHomeRoutes(this);
    private HttpServer server;
    public final CommunityRoutes community = new CommunityRoutes(this);
    public final LockVendorRoutes lockVendors = new LockVendorRoutes(this);
    private long tokenLifetimeMillis = 60 * 60 * 1000L;
    private int minimumVersionCode;
    private int latestVersionCode;
    private String updateMessage;
    private String storeUrl;

    public AppServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/auth/refresh-token", this::refreshToken);
        server.createContext("/api/home-check", this::homeCheck);
        auth.register(server);
        profile.register(server);
        staffTasks.register(server);
        doorAccess.register(server);
        payments.register(server);
        reservations.register(server);
        workOrders.register(server);
        comments.register(server);
        elevators.register(server);
        visitors.register(server);
        community.register(server);
        mobileAccess.register(server);
        smartHome.register(server);
        lockVendors.register(server);
        staffSearch.register(server);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Signs the user in with a bearer token that lives for the given time (0: already expired). */
    public synchronized Session signIn(String userId, long lifetimeMillis) {
        Session session = new Session(userId, UUID.randomUUID().toString(), UUID.randomUUID().toString(),
                System.currentTimeMillis() + lifetimeMillis);
        sessionsByToken.put(session.token, session);
        sessionsByRefreshToken.put(session.refreshToken, session);
        return session;
    }

    /** The property manager removes the user's device: the user's sessions end. */
    public synchronized void removeUser(String userId) {
        removedUsers.add(userId);
    }

    public synchronized void setAppVersions(int minimumVersionCode, int latestVersionCode, String message, String storeUrl) {
        this.minimumVersionCode = minimumVersionCode;
        this.latestVersionCode = latestVersionCode;
        this.updateMessage = message;
        this.storeUrl = storeUrl;
    }

    private synchronized void refreshToken(HttpExchange exchange) throws IOException {
        JsonObject body = readBody(exchange);
        String refreshToken = body != null && body.has("refresh_token") && !body.get("refresh_token").isJsonNull()
                ? body.get("refresh_token").getAsString() : null;
        Session old = refreshToken == null ? null : sessionsByRefreshToken.remove(refreshToken);
        if (old == null || removedUsers.contains(old.userId)) {
            error(exchange, 401, "invalid_refresh_token", "Your session has ended. Please sign in again.", "logout");
            return;
        }
        sessionsByToken.remove(old.token);
        Session session = signIn(old.userId, tokenLifetimeMillis);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", session.token);
        answer.addProperty("refresh_token", session.refreshToken);
        answer.addProperty("expires_at", session.expiresAt);
        send(exchange, 200, answer);
    }

    private synchronized void homeCheck(HttpExchange exchange) throws IOException {
        if (authorized(exchange) == null) {
            return;
        }
        int versionCode = Integer.parseInt(queryParameter(exchange, "version_code", "0"));
        JsonObject answer = new JsonObject();
        answer.addProperty("app_update_available", versionCode < latestVersionCode);
        answer.addProperty("is_force_upgrade", versionCode < minimumVersionCode);
        answer.addProperty("app_update_message", updateMessage);
        answer.addProperty("play_store_url", storeUrl);
        send(exchange, 200, answer);
    }

    JsonObject readBody(HttpExchange exchange) {
        return gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
    }

    /** The session of the request's bearer token, or null once an error has been sent. */
    Session authorized(HttpExchange exchange) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Session session = header == null ? null : sessionsByToken.get(header.replaceFirst("^Bearer ", ""));
        if (session == null) {
            error(exchange, 401, "unauthorized", "Please sign in.", "logout");
            return null;
        }
        if (removedUsers.contains(session.userId)) {
            error(exchange, 401, "device_deleted_by_pm", "This device was removed by your property manager.", "logout");
            return null;
        }
        if (session.expiresAt <= System.currentTimeMillis()) {
            error(exchange, 401, "bearer_token_expired", "The session token has expired.", null);
            return null;
        }
        return session;
    }

    /** Every parameter of the query, decoded, with all its values (a name may come more than once, as "x[]"). */
    static Map<String, List<String>> queryParameters(HttpExchange exchange) {
        Map<String, List<String>> parameters = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                String name = URLDecoder.decode(parts[0], StandardCharsets.UTF_8);
                String value = parts.length == 2 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "";
                parameters.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
        }
        return parameters;
    }

    /** Copies of the items of the page (1 first) of perPage items. */
    static JsonArray page(List<JsonObject> items, int page, int perPage) {
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(items.size(), page * perPage); i++) {
            results.add(items.get(i).deepCopy());
        }
        return results;
    }

    static String queryParameter(HttpExchange exchange, String name, String fallback) {
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts[0].equals(name) && parts.length == 2) {
                    return parts[1];
                }
            }
        }
        return fallback;
    }

    void error(HttpExchange exchange, int status, String code, String message, String action) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        if (action != null) {
            answer.addProperty("action", action);
        }
        send(exchange, status, answer);
    }

    void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // The staff's search dialogs
    public final StaffSearchRoutes staffSearch = new StaffSearchRoutes(this);
}
