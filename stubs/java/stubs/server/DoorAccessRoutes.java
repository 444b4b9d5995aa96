// Stand-in for the door-access part of the app's REST back end: the doors and elevators each user may
// open, the iBeacons users report entering and leaving, and door openings (plain, NFC, beacon-specific, booked
// amenity). The door controllers are devices behind the server: an opening that the server grants is recorded.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DoorAccessRoutes {

    private final AppServer app;
    /** Doors by id, in the app's form (beacons, restriction, type 4 = elevator, ...). */
    private final Map<String, JsonObject> doors = new LinkedHashMap<>();
    /** Who may open each door. */
    private final Map<String, Set<String>> doorUsers = new HashMap<>();
    /** The beacons ("UUID:major:minor") each user reported being near and has not left. */
    private final Map<String, Set<String>> nearBeacons = new HashMap<>();
    /** Amenity reservations: the user who booked and the doors the booking opens. */
    private final Map<String, String> reservationUsers = new HashMap<>();
    private final Map<String, Set<String>> reservationDoors = new HashMap<>();
    /** Openings granted, as "userId:doorId:processType". */
    private final List<String> openings = new ArrayList<>();

    DoorAccessRoutes(AppServer app) {
        this.app = app;
    }

    void register(HttpServer server) {
        server.createContext("/api/door-access/doors", this::doors);
        server.createContext("/api/door-access/beacons", this::beacons);
        server.createContext("/api/door-access/reservations/", this::reservationDoor);
    }

    public void addDoor(String id, String name, int type, boolean openWithoutBeacon, String... userIds) {
        synchronized (app) {
            JsonObject door = new JsonObject();
            door.addProperty("_id", id);
            door.addProperty("name", name);
            door.addProperty("type", type);
            door.addProperty("door_open_without_beacon", openWithoutBeacon);
            door.add("beacons", new JsonArray());
            doors.put(id, door);
            doorUsers.put(id, new HashSet<>(List.of(userIds)));
        }
    }

    public void addBeacon(String doorId, String uuid, int major, int minor) {
        synchronized (app) {
            JsonObject beacon = new JsonObject();
            beacon.addProperty("uuid", uuid);
            beacon.addProperty("major", String.valueOf(major));
            beacon.addProperty("minor", String.valueOf(minor));
            doors.get(doorId).getAsJsonArray("beacons").add(beacon);
        }
    }

    /** Opening hours: days ("monday", ...) and "HH:mm" times in the property's time zone. */
    public void restrict(String doorId, String startTime, String endTime, String... days) {
        synchronized (app) {
            JsonObject restriction = new JsonObject();
            restriction.addProperty("enable", true);
            restriction.addProperty("start_time", startTime);
            restriction.addProperty("end_time", endTime);
            JsonArray dayList = new JsonArray();
            for (String day : days) {
                dayList.add(day);
            }
            restriction.add("days", dayList);
            doors.get(doorId).add("restriction", restriction);
        }
    }

    public void addReservation(String reservationId, String userId, String... doorIds) {
        synchronized (app) {
            reservationUsers.put(reservationId, userId);
            reservationDoors.put(reservationId, new HashSet<>(List.of(doorIds)));
        }
    }

    public List<String> openings() {
        synchronized (app) {
            return new ArrayList<>(openings);
        }
    }

    public Set<String> nearBeacons(String userId) {
        synchronized (app) {
            return new HashSet<>(nearBeacons.getOrDefault(userId, Set.of()));
        }
    }

    private static String beaconKey(String uuid, Object major, Object minor) {
        return uuid.toUpperCase() + ":" + major + ":" + minor;
    }

    /** GET .../doors: the user's doors; POST .../doors/{id}/open: opens one. */
    private void doors(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) {
                return;
            }
            String[] path = exchange.getRequestURI().getPath().split("/");
            if (path.length == 4 && "GET".equals(exchange.getRequestMethod())) {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonObject> door : doors.entrySet()) {
                    if (doorUsers.get(door.getKey()).contains(session.userId)) {
                        list.add(door.getValue());
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("data", list);
                app.send(exchange, 200, answer);
            } else if (path.length == 6 && "open".equals(path[5]) && "POST".equals(exchange.getRequestMethod())) {
                String doorId = path[4];
                if (!doors.containsKey(doorId) || !doorUsers.get(doorId).contains(session.userId)) {
                    app.error(exchange, 403, "door_not_allowed", "You may not open this door.", null);
                    return;
                }
                open(exchange, session.userId, doorId, AppServer.queryParameter(exchange, "process_type", "6"));
            } else {
                app.error(exchange, 404, "not_found", "Unknown door call.", null);
            }
        }
    }

    /** POST .../reservations/{reservationId}/doors/{doorId}/open */
    private void reservationDoor(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) {
                return;
            }
            String[] path = exchange.getRequestURI().getPath().split("/");
            if (path.length != 8 || !"open".equals(path[7]) || !"POST".equals(exchange.getRequestMethod())) {
                app.error(exchange, 404, "not_found", "Unknown reservation call.", null);
                return;
            }
            String reservationId = path[4];
            String doorId = path[6];
            if (!session.userId.equals(reservationUsers.get(reservationId))
                    || !reservationDoors.get(reservationId).contains(doorId)) {
                app.error(exchange, 403, "reservation_door_not_allowed", "Your booking does not open this door.", null);
                return;
            }
            open(exchange, session.userId, doorId, AppServer.queryParameter(exchange, "process_type", "6"));
        }
    }

    /** A beacon-specific opening (14) needs one of the door's beacons reported near the user. */
    private void open(HttpExchange exchange, String userId, String doorId, String processType) throws IOException {
        if ("14".equals(processType)) {
            Set<String> near = nearBeacons.getOrDefault(userId, Set.of());
            boolean isNear = false;
            for (var beacon : doors.get(doorId).getAsJsonArray("beacons")) {
                JsonObject b = beacon.getAsJsonObject();
                isNear |= near.contains(beaconKey(b.get("uuid").getAsString(), b.get("major").getAsString(), b.get("minor").getAsString()));
            }
            if (!isNear) {
                app.error(exchange, 403, "beacon_not_in_range", "Move closer to the door and try again.", null);
                return;
            }
        }
        openings.add(userId + ":" + doorId + ":" + processType);
        JsonObject answer = new JsonObject();
        answer.addProperty("door_id", doorId);
        app.send(exchange, 200, answer);
    }

    /** POST .../beacons: the user entered (is_inside_region 1) or left (0) a beacon's range. */
    private void beacons(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) {
                return;
            }
            JsonObject body = app.readBody(exchange);
            if (body == null || !body.has("uuid") || !body.has("major") || !body.has("minor") || !body.has("is_inside_region")) {
                app.error(exchange, 422, "invalid_beacon", "The beacon report is incomplete.", null);
                return;
            }
            String key = beaconKey(body.get("uuid").getAsString(), body.get("major").getAsInt(), body.get("minor").getAsInt());
            boolean inside = body.get("is_inside_region").getAsInt() == 1;
            Set<String> near = nearBeacons.computeIfAbsent(session.userId, user -> new HashSet<>());
            if (inside) {
                near.add(key);
            } else {
                near.remove(key);
            }
            JsonArray doorIds = new JsonArray();
            for (Map.Entry<String, JsonObject> door : doors.entrySet()) {
                for (var beacon : door.getValue().getAsJsonArray("beacons")) {
                    JsonObject b = beacon.getAsJsonObject();
                    if (key.equals(beaconKey(b.get("uuid").getAsString(), b.get("major").getAsString(), b.get("minor").getAsString()))
                            && doorUsers.get(door.getKey()).contains(session.userId)) {
                        doorIds.add(door.getKey());
                    }
                }
            }
            JsonObject controller = new JsonObject();
            controller.addProperty("authentication_required", doorIds.size() > 0);
            controller.add("doors", doorIds);
            JsonObject data = new JsonObject();
            data.addProperty("log_presence", inside ? "entered" : "exited");
            data.add("door_controller", controller);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 200);
            answer.add("data", data);
            app.send(exchange, 200, answer);
        }
    }
}
