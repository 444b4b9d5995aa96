// Stand-in for the elevator part of the app's REST back end: the Schindler elevator system is a device
// behind the server. It holds the floors (with their level), the call terminals (one at a floor), the cars and the
// floor each car is at, the floors each user may go to, and each user's recent calls. A call assigns the car nearest
// the terminal's floor, which then goes to the destination.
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ElevatorRoutes {

    private static final int RECENT_CALLS = 5;

    private final AppServer app;
    private final Map<String, String> floorNames = new LinkedHashMap<>();
    private final Map<String, Integer> floorLevels = new HashMap<>();
    /** Terminal id -> the floor it is at. */
    private final Map<String, String> terminals = new LinkedHashMap<>();
    /** Car name -> the floor it is at. */
    private final Map<String, String> cars = new LinkedHashMap<>();
    private final Map<String, Set<String>> userFloors = new HashMap<>();
    private final Map<String, LinkedList<JsonObject>> recentCalls = new HashMap<>();
    /** Calls made, as "userId:terminalId:floorId:car:nfc". */
    private final List<String> calls = new ArrayList<>();

    ElevatorRoutes(AppServer app) {
        this.app = app;
    }

    void register(HttpServer server) {
        server.createContext("/api/elevators/terminals", this::terminals);
        server.createContext("/api/elevators/calls", this::calls);
    }

    public void addFloor(String id, String name, int level) {
        synchronized (app) {
            floorNames.put(id, name);
            floorLevels.put(id, level);
        }
    }

    public void addTerminal(String terminalId, String floorId) {
        synchronized (app) {
            terminals.put(terminalId, floorId);
        }
    }

    public void addCar(String name, String floorId) {
        synchronized (app) {
            cars.put(name, floorId);
        }
    }

    public void allow(String userId, String... floorIds) {
        synchronized (app) {
            userFloors.computeIfAbsent(userId, user -> new HashSet<>()).addAll(List.of(floorIds));
        }
    }

    public List<String> calls() {
        synchronized (app) {
            return new ArrayList<>(calls);
        }
    }

    public String carFloor(String car) {
        synchronized (app) {
            return cars.get(car);
        }
    }

    private static JsonObject item(String id, String name) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", name);
        return item;
    }

    /** GET .../terminals: the terminals at the user's floors; GET .../terminals/{id}/floors: where the user may go from there. */
    private void terminals(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) {
                return;
            }
            Set<String> allowed = userFloors.getOrDefault(session.userId, Set.of());
            String[] path = exchange.getRequestURI().getPath().split("/");
            JsonObject answer = new JsonObject();
            if (path.length == 4) {
                JsonArray list = new JsonArray();
                terminals.forEach((terminal, floor) -> {
                    if (allowed.contains(floor)) {
                        list.add(item(terminal, floorNames.get(floor)));
                    }
                });
                JsonObject data = new JsonObject();
                data.add("terminal_list", list);
                answer.add("data", data);
                if (list.size() == 0) {
                    answer.addProperty("message", "No elevator is available to you.");
                }
            } else if (path.length == 6 && "floors".equals(path[5])) {
                String terminalFloor = terminals.get(path[4]);
                if (terminalFloor == null || !allowed.contains(terminalFloor)) {
                    app.error(exchange, 403, "terminal_not_allowed", "You may not use this elevator.", null);
                    return;
                }
                JsonArray list = new JsonArray();
                floorNames.forEach((floor, name) -> {
                    if (allowed.contains(floor) && !floor.equals(terminalFloor)) {
                        list.add(item(floor, name));
                    }
                });
                answer.add("floor_list", list);
                if (list.size() == 0) {
                    answer.addProperty("message", "No floor is available to you from this elevator.");
                }
            } else {
                app.error(exchange, 404, "not_found", "Unknown elevator call.", null);
                return;
            }
            app.send(exchange, 200, answer);
        }
    }

    /** POST .../calls: calls a car from the terminal's floor to the floor asked; GET .../calls/recent. */
    private void calls(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) {
                return;
            }
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/recent")) {
                JsonArray list = new JsonArray();
                recentCalls.getOrDefault(session.userId, new LinkedList<>()).forEach(list::add);
                JsonObject answer = new JsonObject();
                answer.add("data", list);
                app.send(exchange, 200, answer);
                return;
            }
            JsonObject body = app.readBody(exchange);
            String terminal = body != null && body.has("terminal_id") ? body.get("terminal_id").getAsString() : null;
            String floor = body != null && body.has("floor_id") ? body.get("floor_id").getAsString() : null;
            Set<String> allowed = userFloors.getOrDefault(session.userId, Set.of());
            String from = terminals.get(terminal);
            if (from == null || floor == null || !allowed.contains(from) || !allowed.contains(floor)) {
                app.error(exchange, 403, "floor_not_allowed", "You may not go to this floor.", null);
                return;
            }
            if (from.equals(floor)) {
                app.error(exchange, 422, "same_floor", "You are already on this floor.", null);
                return;
            }
            String car = null;
            for (Map.Entry<String, String> entry : cars.entrySet()) {
                int distance = Math.abs(floorLevels.get(entry.getValue()) - floorLevels.get(from));
                if (car == null || distance < Math.abs(floorLevels.get(cars.get(car)) - floorLevels.get(from))) {
                    car = entry.getKey();
                }
            }
            if (car == null) {
                app.error(exchange, 503, "no_car", "No elevator is running. Please try again later.", null);
                return;
            }
            cars.put(car, floor);
            boolean nfc = body.has("nfc") && !body.get("nfc").isJsonNull() && body.get("nfc").getAsBoolean();
            calls.add(session.userId + ":" + terminal + ":" + floor + ":" + car + ":" + nfc);
            JsonObject destination = item(floor, floorNames.get(floor));
            destination.addProperty("display_name", floorNames.get(floor));
            JsonObject recent = new JsonObject();
            recent.add("current_floor", item(terminal, floorNames.get(from)));
            recent.add("destination_floor", destination);
            LinkedList<JsonObject> recents = recentCalls.computeIfAbsent(session.userId, user -> new LinkedList<>());
            recents.addFirst(recent);
            if (recents.size() > RECENT_CALLS) {
                recents.removeLast();
            }
            JsonObject called = new JsonObject();
            called.addProperty("current_floor", floorNames.get(from));
            called.addProperty("destination_floor", floorNames.get(floor));
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "Elevator " + car + " is on its way.");
            answer.add("call_elevator", called);
            app.send(exchange, 200, answer);
        }
    }
}
