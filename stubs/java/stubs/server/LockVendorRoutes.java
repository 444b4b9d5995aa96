// Stand-in for the app back end's HID, Salto SVN and Schlage calls (ServerResidentAPI), registered on
// AppServer's HTTP server. HID: a new invitation code per request for a user with an HID seat (the HID cloud redeems it),
// and the card code saved to access control. Salto SVN: registration, then mobile keys that expire after keyLifetimeMillis,
// the user's doors and their remote opening. Schlage: the user's locks, each with the user's BLE payload for it, and
// their remote unlock (the locks are devices behind the server: an unlock is recorded).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps all vendor state in public in-memory collections that tests can seed with addSaltoDoor and
 * addSchlageDevice and then inspect. Each of the six handlers holds the AppServer's lock and
 * returns at once when app.authorized gives no session. The card-code call only checks that the
 * user already has an invitation code, and never reads the request body. The door-opening and
 * unlock routes tell the two actions apart from a plain list by path depth and last segment. The
 * Schlage device list is sent as a bare JSON array, while the Salto door list is wrapped in
 * "data".
 */
public class LockVendorRoutes {

    private final AppServer app;
    /** Users with an HID seat, the invitation codes issued to each and the users whose card code is saved. */
    public final Set<String> hidUsers = new HashSet<>();
    public final Map<String, List<String>> hidInvitationCodes = new HashMap<>();
    public final Set<String> hidCardsSaved = new HashSet<>();
    /** Users registered on Salto SVN, the mobile keys issued to each, each user's doors (id -> name), the openings. */
    public final Set<String> saltoUsers = new HashSet<>();
    public final Map<String, List<String>> saltoKeys = new HashMap<>();
    public final Map<String, Map<String, String>> saltoDoors = new HashMap<>();
    public final List<String> saltoOpenings = new ArrayList<>();
    public long keyLifetimeMillis = 24 * 60 * 60 * 1000L;
    /** Each user's Schlage devices (id -> device) and the unlocks asked for ("user:device"). */
    public final Map<String, Map<String, JsonObject>> schlageDevices = new HashMap<>();
    public final List<String> schlageUnlocks = new ArrayList<>();

    LockVendorRoutes(AppServer app) {
        this.app = app;
    }

    public synchronized void addSaltoDoor(String userId, String doorId, String name) {
        saltoDoors.computeIfAbsent(userId, id -> new LinkedHashMap<>()).put(doorId, name);
    }

    public synchronized void addSchlageDevice(String userId, String deviceId, String name, boolean isLock) {
        JsonObject device = new JsonObject();
        device.addProperty("id", deviceId);
        device.addProperty("name", name);
        device.addProperty("is_lock", isLock);
        device.addProperty("ble_payload", UUID.nameUUIDFromBytes((userId + ":" + deviceId).getBytes(StandardCharsets.UTF_8)).toString());
        schlageDevices.computeIfAbsent(userId, id -> new LinkedHashMap<>()).put(deviceId, device);
    }

    void register(HttpServer server) {
        server.createContext("/api/mobile-access/hid/invitation-code", this::hidInvitationCode);
        server.createContext("/api/mobile-access/hid/card-code", this::hidCardCode);
        server.createContext("/api/mobile-access/salto-svn/register", this::saltoRegister);
        server.createContext("/api/mobile-access/salto-svn/mobile-key", this::saltoMobileKey);
        server.createContext("/api/mobile-access/salto-svn/doors", this::saltoDoors);
        server.createContext("/api/mobile-access/schlage/devices", this::schlageDevices);
    }

    private void hidInvitationCode(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) {
                return;
            }
            JsonObject answer = new JsonObject();
            if (!hidUsers.contains(session.userId)) {
                answer.addProperty("err", "Your property has no HID mobile key for you.");
            } else {
                String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
                hidInvitationCodes.computeIfAbsent(session.userId, id -> new ArrayList<>()).add(code);
                answer.addProperty("invitation_code", code);
            }
            app.send(exchange, 200, answer);
        }
    }

    private void hidCardCode(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) {
                return;
            }
            if (!hidInvitationCodes.containsKey(session.userId)) {
                app.error(exchange, 422, "no_hid_endpoint", "No HID mobile key was set up.", null);
                return;
            }
            hidCardsSaved.add(session.userId);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 200);
            answer.addProperty("message", "Card code saved to access control.");
            app.send(exchange, 200, answer);
        }
    }

    private void saltoRegister(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) {
                return;
            }
            if (!saltoUsers.add(session.userId)) {
                app.error(exchange, 409, "already_registered", "You are already registered on Salto.", "salto_svn_user_already_registered");
                return;
            }
            app.send(exchange, 200, mobileKey(session.userId));
        }
    }

    private void saltoMobileKey(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) {
                return;
            }
            if (!saltoUsers.contains(session.userId)) {
                app.error(exchange, 404, "not_registered", "Please register on Salto first.", "salto_svn_user_register");
                return;
            }
            app.send(exchange, 200, mobileKey(session.userId));
        }
    }

    private JsonObject mobileKey(String userId) {
        String key = UUID.randomUUID().toString();
        saltoKeys.computeIfAbsent(userId, id -> new ArrayList<>()).add(key);
        JsonObject data = new JsonObject();
        data.addProperty("mobile_key", key);
        data.addProperty("expire_at", System.currentTimeMillis() + keyLifetimeMillis);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    // GET .../doors: the user's doors; POST .../doors/{id}/open: a remote opening of one of them
    private void saltoDoors(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) {
                return;
            }
            Map<String, String> doors = saltoDoors.getOrDefault(session.userId, new HashMap<>());
            String[] path = exchange.getRequestURI().getPath().split("/");
            JsonObject answer = new JsonObject();
            if (path.length == 7 && "open".equals(path[6])) {
                if (!saltoUsers.contains(session.userId) || !doors.containsKey(path[5])) {
                    app.error(exchange, 404, "door_not_found", "You cannot open this door.", null);
                    return;
                }
                saltoOpenings.add(session.userId + ":" + path[5]);
                answer.addProperty("msg", doors.get(path[5]) + " opened");
            } else {
                JsonArray list = new JsonArray();
                doors.forEach((id, name) -> {
                    JsonObject door = new JsonObject();
                    door.addProperty("id", id);
                    door.addProperty("name", name);
                    list.add(door);
                });
                answer.add("data", list);
            }
            app.send(exchange, 200, answer);
        }
    }

    // GET .../devices: the user's devices; POST .../devices/{id}/unlock: a remote unlock of one of its locks
    private void schlageDevices(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) {
                return;
            }
            Map<String, JsonObject> devices = schlageDevices.getOrDefault(session.userId, new HashMap<>());
            String[] path = exchange.getRequestURI().getPath().split("/");
            if (path.length == 7 && "unlock".equals(path[6])) {
                JsonObject device = devices.get(path[5]);
                if (device == null || !device.get("is_lock").getAsBoolean()) {
                    app.error(exchange, 404, "lock_not_found", "You cannot unlock this device.", null);
                    return;
                }
                schlageUnlocks.add(session.userId + ":" + path[5]);
                JsonObject answer = new JsonObject();
                answer.addProperty("msg", device.get("name").getAsString() + " unlocked");
                app.send(exchange, 200, answer);
                return;
            }
            JsonArray list = new JsonArray();
            devices.values().forEach(list::add);
            byte[] bytes = list.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
