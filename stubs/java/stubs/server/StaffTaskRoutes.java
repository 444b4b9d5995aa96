// Stand-in for the staff calls of the app's REST back end: the activity log, packages with their package
// rooms, the units of a property, the booking of amenity items and the tasks of work orders (read, accept, complete
// with photos, close, delete; the assignees' labor rates). Part of AppServer; it holds this area's data and answers from it. Tests seed it through AppServer's public field staffTasks.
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
    /** The tasks, oldest first ("_id", "task_status" 1 in progress / 2 completed / 3 closed, "assigned_to", ...). */
    final List<JsonObject> tasks = new ArrayList<>();
    /** The hourly labor rate of each staff member or assignment group, by id. */
    final java.util.Map<String, Double> laborRates = new java.util.HashMap<>();

    StaffTaskRoutes(AppServer app) {
        this.app = app;
    }

    void register(HttpServer server) {
        server.createContext("/api/activities", this::activities);
        server.createContext("/api/package-rooms", this::packageRooms);
        server.createContext("/api/packages", this::packages);
        server.createContext("/api/units", this::units);
        server.createContext("/api/amenities", this::bookItem);
        server.createContext("/api/tasks", this::tasks);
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
            activity.addProperty("created", now());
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

    /** The item (its fields as the app reads them: "is_available", "max_time_reservation", ...), or null. */
    public JsonObject amenityItem(String itemId) {
        synchronized (app) {
            return amenityItems.stream().filter(item -> item.get("id").getAsString().equals(itemId)).findFirst().orElse(null);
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

    /** A task in progress of a work order, assigned to a staff member by another; returns its id. */
    public String addTask(String propertyId, String serviceId, String title, int priority, String assignedTo, String assignedBy) {
        synchronized (app) {
            JsonObject task = new JsonObject();
            task.addProperty("_id", "task-" + nextId++);
            task.addProperty("property_id", propertyId);
            task.addProperty("service_id", serviceId);
            task.addProperty("title", title);
            task.addProperty("priority", priority);
            task.addProperty("task_status", 1);
            task.addProperty("created", now());
            task.addProperty("assigned_to", assignedTo);
            task.add("assigned_to_user", person(assignedTo));
            task.add("assigned_by_user", person(assignedBy));
            task.add("closure", new JsonArray());
            tasks.add(task);
            return task.get("_id").getAsString();
        }
    }

    /** The task as the server holds it (null once deleted); tests change it to seed groups or meters. */
    public JsonObject task(String taskId) {
        synchronized (app) {
            for (JsonObject task : tasks) {
                if (task.get("_id").getAsString().equals(taskId)) {
                    return task;
                }
            }
            return null;
        }
    }

    public void setLaborRate(String assigneeId, double rate) {
        synchronized (app) {
            laborRates.put(assigneeId, rate);
        }
    }

    private JsonObject person(String userId) {
        JsonObject person = author(userId);
        person.addProperty("_id", userId);
        return person;
    }

    /** Now, in the form the app reads (milliseconds, UTC). */
    private static String now() {
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(java.time.ZoneOffset.UTC)
                .format(Instant.now());
    }

    /** /api/tasks (list, POST adds), /api/tasks/{id} (read, PUT edits, DELETE), /api/tasks/{id}/accept|close|complete, /api/tasks/labor-rates/{id} */
    private void tasks(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) {
                return;
            }
            String rest = idOf(exchange);
            if (rest == null && "POST".equals(exchange.getRequestMethod())) {
                JsonObject body = app.readBody(exchange);
                if (text(body, "title").isEmpty()) {
                    app.error(exchange, 422, "validation_error", "Please enter the task's title.", null);
                    return;
                }
                JsonObject task = task(addTask(text(body, "property_id"), text(body, "service_id"), text(body, "title"),
                        Integer.parseInt(text(body, "priority")), session.userId, session.userId));
                task.addProperty("description", text(body, "description"));
                send(exchange, "The task was added.", task);
                return;
            }
            if (rest == null) {
                listTasks(exchange);
                return;
            }
            String[] path = rest.split("/");
            if (path[0].equals("labor-rates") && path.length == 2) {
                JsonObject rate = new JsonObject();
                rate.addProperty("rate", laborRates.getOrDefault(path[1], 0.0));
                JsonObject answer = new JsonObject();
                answer.add("data", rate);
                app.send(exchange, 200, answer);
                return;
            }
            JsonObject task = task(path[0]);
            if (task == null) {
                app.error(exchange, 404, "not_found", "This task no longer exists.", null);
                return;
            }
            int status = task.get("task_status").getAsInt();
            String action = path.length == 2 ? path[1] : "";
            String method = exchange.getRequestMethod();
            if (action.isEmpty() && "DELETE".equals(method)) {
                tasks.remove(task);
                send(exchange, "The task was deleted.", null);
            } else if (action.isEmpty() && "PUT".equals(method)) {
                JsonObject body = app.readBody(exchange);
                if (status == 3 || text(body, "title").isEmpty()) {
                    app.error(exchange, 422, "validation_error",
                            status == 3 ? "A closed task cannot be edited." : "Please enter the task's title.", null);
                    return;
                }
                task.addProperty("title", text(body, "title"));
                task.addProperty("description", text(body, "description"));
                task.addProperty("priority", Integer.parseInt(text(body, "priority")));
                send(exchange, "The task was saved.", task);
            } else if (action.isEmpty()) {
                send(exchange, null, task);
            } else if (action.equals("accept")) {
                if (status != 1) {
                    app.error(exchange, 422, "validation_error", "Only a task in progress can be accepted.", null);
                    return;
                }
                task.addProperty("assigned_to", session.userId);
                task.add("assigned_to_user", person(session.userId));
                task.add("assigned_by_user", person(session.userId));
                task.remove("assigned_to_group");
                send(exchange, "You accepted the task.", task);
            } else if (action.equals("close")) {
                if (status == 3) {
                    app.error(exchange, 422, "validation_error", "This task is already closed.", null);
                    return;
                }
                task.addProperty("task_status", app.readBody(exchange).get("task_status").getAsInt());
                task.addProperty("task_close_date", now());
                send(exchange, "The task was closed.", task);
            } else if (action.equals("complete")) {
                completeTask(exchange, session, task, "PUT".equals(method));
            } else {
                app.error(exchange, 404, "not_found", "Unknown call.", null);
            }
        }
    }

    private void listTasks(HttpExchange exchange) throws IOException {
        String propertyId = AppServer.queryParameter(exchange, "filters[property_id][]", null);
        String serviceId = AppServer.queryParameter(exchange, "filters[service_id][]", null);
        String priority = AppServer.queryParameter(exchange, "filters[priority][]", null);
        String status = AppServer.queryParameter(exchange, "filters[task_status][]", null);
        String assignedTo = AppServer.queryParameter(exchange, "filters[assigned_to]", null);
        int page = Integer.parseInt(AppServer.queryParameter(exchange, "page", "1"));
        int perPage = Integer.parseInt(AppServer.queryParameter(exchange, "per_page", "10"));
        List<JsonObject> found = new ArrayList<>();
        for (int i = tasks.size() - 1; i >= 0; i--) {
            JsonObject task = tasks.get(i);
            if (matches(task, "property_id", propertyId) && matches(task, "service_id", serviceId)
                    && matches(task, "priority", priority) && matches(task, "task_status", status)
                    && matches(task, "assigned_to", assignedTo)) {
                found.add(task);
            }
        }
        JsonObject data = new JsonObject();
        data.add("results", AppServer.page(found, page, perPage));
        data.addProperty("total", found.size());
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        app.send(exchange, 200, answer);
    }

    private static boolean matches(JsonObject task, String field, String wanted) {
        return wanted == null || wanted.equals(text(task, field));
    }

    /**
     * Multipart: the part "data" (the completion: hours, cost, notes, parts, meter readings, the photos kept) and a
     * part "images" per new photo. Only the task's assignee completes it, once; the entry of a completed task is edited.
     */
    private void completeTask(HttpExchange exchange, AppServer.Session session, JsonObject task, boolean isEdit) throws IOException {
        int status = task.get("task_status").getAsInt();
        if (!session.userId.equals(text(task, "assigned_to"))) {
            app.error(exchange, 403, "forbidden", "Accept the task before completing it.", null);
            return;
        }
        if (status != (isEdit ? 2 : 1)) {
            app.error(exchange, 422, "validation_error",
                    isEdit ? "Only a completed task's entry can be edited." : "This task is not in progress.", null);
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
        java.util.regex.Matcher data = java.util.regex.Pattern.compile(
                "name=\"data\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", java.util.regex.Pattern.DOTALL).matcher(body);
        if (!data.find()) {
            app.error(exchange, 422, "validation_error", "The completion was not sent.", null);
            return;
        }
        JsonObject request = com.google.gson.JsonParser.parseString(new String(
                data.group(1).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        String cost = text(request, "cost");
        if (!cost.isEmpty() && !cost.matches("\\d+(\\.\\d+)?")) {
            app.error(exchange, 422, "validation_error", "The cost must be an amount.", null);
            return;
        }
        JsonArray images = request.has("images") ? request.getAsJsonArray("images") : new JsonArray();
        java.util.regex.Matcher file = java.util.regex.Pattern.compile("name=\"images\"; filename=\"([^\"]*)\"").matcher(body);
        while (file.find()) {
            JsonObject image = new JsonObject();
            String id = "image-" + nextId++;
            image.addProperty("_id", id);
            image.addProperty("url", "uploads/tasks/" + text(task, "_id") + "/" + id + "-" + file.group(1));
            images.add(image);
        }
        JsonObject closure = new JsonObject();
        closure.addProperty("hours", text(request, "hours"));
        closure.addProperty("cost", cost);
        closure.addProperty("notes", text(request, "notes"));
        closure.addProperty("parts", text(request, "parts"));
        closure.add("images", images);
        JsonArray closures = new JsonArray();
        closures.add(closure);
        task.add("closure", closures);
        if (request.has("meter_readings") && task.has("meter_readings")) {
            for (JsonElement sent : request.getAsJsonArray("meter_readings")) {
                for (JsonElement meter : task.getAsJsonArray("meter_readings")) {
                    if (text(meter.getAsJsonObject(), "_id").equals(text(sent.getAsJsonObject(), "_id"))) {
                        meter.getAsJsonObject().addProperty("value", text(sent.getAsJsonObject(), "value"));
                    }
                }
            }
        }
        task.addProperty("task_status", 2);
        if (!isEdit) {
            task.addProperty("task_complete_date", now());
        }
        send(exchange, isEdit ? "The entry was saved." : "The task was completed.", task);
    }
}
