// Stand-in for the staff calls of the app's REST back end (issue 13): the activity log, packages with their package
// rooms, the units of a property and the booking of amenity items. Part of AppServer; it holds this area's data and
// answers from it. Tests seed it through AppServer's public field staffTasks.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

public class StaffTaskRoutes {

    private final AppServer app;
    /** The activity log, oldest first. */
    final List<JsonObject> activities = new ArrayList<>();
    final List<JsonObject> packageRooms = new ArrayList<>();
    /** The packages; each holds its room's id under "package_room_id". */
    final List<JsonObject> packages = new ArrayList<>();
    final List<JsonObject> units = new ArrayList<>();
    /** The items of the non-calendar amenities ("amenity_id", "id", "name", "is_available"). */
    final List<JsonObject> amenityItems = new ArrayList<>();
    /** The bookings made: amenity, item, unit and the user who booked. */
    final List<JsonObject> bookings = new ArrayList<>();
    private int nextId = 1;

    StaffTaskRoutes(AppServer app) {
        this.app = app;
    }

    void register(HttpServer server) {
        server.createContext("/api/activities", this::activities);
        server.createContext("/api/package-rooms", this::packageRooms);
        server.createContext("/api/packages", this::packages);
        server.createContext("/api/units", this::units);
        server.createContext("/api/amenities", this::bookItem);
    }

    /** Adds an activity to the log as the given user wrote it; returns its id. */
    public String addActivity(String propertyId, String userId, String title, String content, int type) {
        synchronized (app) {
            JsonObject activity = new JsonObject();
            activity.addProperty("id", "activity-" + nextId++);
            activity.addProperty("property_id", propertyId);
            activity.addProperty("title", title);
            activity.addProperty("content", content);
            activity.addProperty("type", type);
            activity.addProperty("created", Instant.now().toString());
            activity.addProperty("count_unread_notifications", 0);
            activity.add("created_by", author(userId));
            activity.add("documents", new JsonArray());
            activities.add(activity);
            return activity.get("id").getAsString();
        }
    }

    /** Attaches a document (its title and URL; the extension comes from the URL) to an activity. */
    public void addDocument(String activityId, String title, String url) {
        synchronized (app) {
            JsonObject document = new JsonObject();
            document.addProperty("title", title);
            document.addProperty("url", url);
            document.addProperty("extension", url.substring(url.lastIndexOf('.') + 1).toLowerCase());
            find(activities, activityId).getAsJsonArray("documents").add(document);
        }
    }

    public List<JsonObject> activities() {
        synchronized (app) {
            return new ArrayList<>(activities);
        }
    }

    public String addPackageRoom(String propertyId, String name) {
        synchronized (app) {
            JsonObject room = new JsonObject();
            room.addProperty("id", "room-" + nextId++);
            room.addProperty("property_id", propertyId);
            room.addProperty("name", name);
            packageRooms.add(room);
            return room.get("id").getAsString();
        }
    }

    public void removePackageRoom(String roomId) {
        synchronized (app) {
            packageRooms.remove(find(packageRooms, roomId));
        }
    }

    /** A package received for a resident, kept in the given room; returns its id. */
    public String addPackage(String trackingNumber, String residentName, String unitNumber, String roomId) {
        synchronized (app) {
            JsonObject item = new JsonObject();
            item.addProperty("id", "package-" + nextId++);
            item.addProperty("tracking_number", trackingNumber);
            item.addProperty("user_display_name", residentName);
            item.addProperty("unit_number", unitNumber);
            item.addProperty("package_room_id", roomId);
            packages.add(item);
            return item.get("id").getAsString();
        }
    }

    /** The id of the room the package is kept in. */
    public String roomOf(String packageId) {
        synchronized (app) {
            return find(packages, packageId).get("package_room_id").getAsString();
        }
    }

    public String addUnit(String propertyId, String unitNumber, String residentName) {
        synchronized (app) {
            JsonObject unit = new JsonObject();
            unit.addProperty("id", "unit-" + nextId++);
            unit.addProperty("property_id", propertyId);
            unit.addProperty("unit_number", unitNumber);
            unit.addProperty("resident_name", residentName);
            units.add(unit);
            return unit.get("id").getAsString();
        }
    }

    /** An item of a non-calendar amenity, free to book. */
    public void addAmenityItem(String amenityId, String itemId, String name) {
        synchronized (app) {
            JsonObject item = new JsonObject();
            item.addProperty("amenity_id", amenityId);
            item.addProperty("id", itemId);
            item.addProperty("name", name);
            item.addProperty("is_available", true);
            amenityItems.add(item);
        }
    }

    public List<JsonObject> bookings() {
        synchronized (app) {
            return new ArrayList<>(bookings);
        }
    }

    private JsonObject author(String userId) {
        JsonObject user = app.users.get(userId);
        JsonObject author = new JsonObject();
        String name = user != null && user.has("user_display_name") ? user.get("user_display_name").getAsString() : userId;
        author.addProperty("user_display_name", name);
        author.addProperty("symbol_name", name.substring(0, 1).toUpperCase());
        return author;
    }

    private static JsonObject find(List<JsonObject> objects, String id) {
        for (JsonObject object : objects) {
            if (object.get("id").getAsString().equals(id)) {
                return object;
            }
        }
        return null;
    }

    /** The last path segment after the context's path, or null for the context itself. */
    private static String idOf(HttpExchange exchange) {
        String context = exchange.getHttpContext().getPath();
        String rest = exchange.getRequestURI().getPath().substring(context.length());
        return rest.isEmpty() || rest.equals("/") ? null : rest.substring(1);
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body == null ? null : body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private void activities(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) {
                return;
            }
            String id = idOf(exchange);
            if ("POST".equals(exchange.getRequestMethod())) {
                JsonObject body = app.readBody(exchange);
                if (text(body, "title").isEmpty() || text(body, "content").isEmpty()) {
                    app.error(exchange, 422, "validation_error", "Please enter the title and what happened.", null);
                    return;
                }
                int type = body.get("type").getAsInt();
                String newId = addActivity(text(body, "property_id"), session.userId, text(body, "title"),
                        text(body, "content"), type);
                JsonObject activity = find(activities, newId);
                if (type == 2) {
                    activity.add("incident_category", body.get("incident_category"));
                }
                send(exchange, "The activity was added.", activity);
            } else if (id != null) {
                JsonObject activity = find(activities, id);
                if (activity == null) {
                    app.error(exchange, 404, "not_found", "This activity no longer exists.", null);
                    return;
                }
                activity.addProperty("count_unread_notifications", 0);
                send(exchange, null, activity);
            } else {
                String propertyId = AppServer.queryParameter(exchange, "property_id", null);
                String type = AppServer.queryParameter(exchange, "type", null);
                JsonArray results = new JsonArray();
                for (int i = activities.size() - 1; i >= 0; i--) {
                    JsonObject activity = activities.get(i);
                    if ((propertyId == null || propertyId.equals(activity.get("property_id").getAsString()))
                            && (type == null || type.equals(activity.get("type").getAsString()))) {
                        results.add(activity);
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("results", results);
                app.send(exchange, 200, answer);
            }
        }
    }

    private void packageRooms(HttpExchange exchange) throws IOException {
        synchronized (app) {
            if (app.authorized(exchange) == null) {
                return;
            }
            String propertyId = AppServer.queryParameter(exchange, "property_id", "");
            JsonArray result = new JsonArray();
            for (JsonObject room : packageRooms) {
                if (propertyId.equals(room.get("property_id").getAsString())) {
                    result.add(room);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("result", result);
            app.send(exchange, 200, answer);
        }
    }

    private void packages(HttpExchange exchange) throws IOException {
        synchronized (app) {
            if (app.authorized(exchange) == null) {
                return;
            }
            JsonObject item = find(packages, String.valueOf(idOf(exchange)));
            if (item == null) {
                app.error(exchange, 404, "not_found", "This package was already picked up.", null);
                return;
            }
            String message = null;
            if ("PUT".equals(exchange.getRequestMethod())) {
                JsonObject room = find(packageRooms, text(app.readBody(exchange), "package_room_id"));
                if (room == null) {
                    app.error(exchange, 422, "validation_error", "This package room no longer exists.", null);
                    return;
                }
                item.add("package_room_id", room.get("id"));
                message = "The package was moved to " + room.get("name").getAsString() + ".";
            }
            JsonObject answer = item.deepCopy();
            answer.add("package_room", find(packageRooms, item.get("package_room_id").getAsString()));
            send(exchange, message, answer);
        }
    }

    private void units(HttpExchange exchange) throws IOException {
        synchronized (app) {
            if (app.authorized(exchange) == null) {
                return;
            }
            String propertyId = AppServer.queryParameter(exchange, "property_id", "");
            JsonArray results = new JsonArray();
            for (JsonObject unit : units) {
                if (propertyId.equals(unit.get("property_id").getAsString())) {
                    results.add(unit);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("results", results);
            app.send(exchange, 200, answer);
        }
    }

    /** POST /api/amenities/{amenityId}/items/{itemId}/book */
    private void bookItem(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) {
                return;
            }
            String[] path = exchange.getRequestURI().getPath().split("/");
            JsonObject item = null;
            for (JsonObject candidate : amenityItems) {
                if (path.length == 7 && candidate.get("amenity_id").getAsString().equals(path[3])
                        && candidate.get("id").getAsString().equals(path[5])) {
                    item = candidate;
                }
            }
            if (item == null) {
                app.error(exchange, 404, "not_found", "This amenity item no longer exists.", null);
                return;
            }
            if (!item.get("is_available").getAsBoolean()) {
                app.error(exchange, 409, "already_booked", item.get("name").getAsString() + " is already booked.", null);
                return;
            }
            JsonObject body = app.readBody(exchange);
            JsonObject booking = new JsonObject();
            booking.addProperty("id", "reservation-" + nextId++);
            booking.addProperty("amenity_id", path[3]);
            booking.addProperty("item_id", path[5]);
            booking.addProperty("unit_number", text(body, "unit_number"));
            booking.addProperty("units_id", text(body, "units_id"));
            booking.addProperty("booked_by", session.userId);
            bookings.add(booking);
            item.addProperty("is_available", false);
            JsonObject answer = new JsonObject();
            answer.addProperty("message", item.get("name").getAsString() + " is booked for unit " + text(body, "unit_number") + ".");
            answer.add("reservation_id", booking.get("id"));
            app.send(exchange, 200, answer);
        }
    }

    private void send(HttpExchange exchange, String message, JsonObject result) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("msg", message);
        answer.add("result", result);
        app.send(exchange, 200, answer);
    }
}
