// Stand-in for the calls of the app's REST back end that the staff's search dialogs make: the properties a
// staff member is associated with (api/users/associated-properties), the staff members of properties
// (api/users/staff) and their assignment groups (api/users/assignment-groups), answered from the staff, properties and
// groups it holds. Registered on the AppServer's HttpServer; tests seed it through AppServer.staffSearch.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StaffSearchRoutes {

    private final AppServer server;
    /** The properties by id: name and whether they use the "completed" work-order status. */
    private final Map<String, JsonObject> properties = new LinkedHashMap<>();
    /** The properties each staff member is associated with, in the order given. */
    private final Map<String, List<String>> staffProperties = new LinkedHashMap<>();
    /** The assignment groups by id, each of one property. */
    private final Map<String, JsonObject> groups = new LinkedHashMap<>();

    StaffSearchRoutes(AppServer server) {
        this.server = server;
    }

    void register(HttpServer httpServer) {
        httpServer.createContext("/api/users/associated-properties", this::associatedProperties);
        httpServer.createContext("/api/users/staff", this::staff);
        httpServer.createContext("/api/users/assignment-groups", this::groups);
    }

    public void addProperty(String id, String name, boolean completeWorkOrderEnabled) {
        synchronized (server) {
            JsonObject property = new JsonObject();
            property.addProperty("_id", id);
            property.addProperty("name", name);
            property.addProperty("is_complete_work_order_enabled", completeWorkOrderEnabled);
            properties.put(id, property);
        }
    }

    /** A staff member (user type 3) associated with the properties. */
    public void addStaffMember(String id, String displayName, String... propertyIds) {
        synchronized (server) {
            JsonObject user = server.users.computeIfAbsent(id, k -> new JsonObject());
            user.addProperty("id", id);
            user.addProperty("user_display_name", displayName);
            user.addProperty("user_type_id", "3");
            staffProperties.put(id, new ArrayList<>(List.of(propertyIds)));
        }
    }

    public void addGroup(String id, String name, String propertyId) {
        synchronized (server) {
            JsonObject group = new JsonObject();
            group.addProperty("_id", id);
            group.addProperty("name", name);
            group.addProperty("property_id", propertyId);
            groups.put(id, group);
        }
    }

    /** The signed-in staff member's properties. */
    private void associatedProperties(HttpExchange exchange) throws IOException {
        synchronized (server) {
            AppServer.Session session = server.authorized(exchange);
            if (session == null) {
                return;
            }
            JsonArray data = new JsonArray();
            for (String propertyId : staffProperties.getOrDefault(session.userId, List.of())) {
                JsonObject item = new JsonObject();
                item.addProperty("property_id", propertyId);
                if (properties.containsKey(propertyId)) {
                    item.add("property", properties.get(propertyId).deepCopy());
                }
                data.add(item);
            }
            send(exchange, data);
        }
    }

    /** The staff members associated with any of the properties asked for (filters[associated_properties][]). */
    private void staff(HttpExchange exchange) throws IOException {
        synchronized (server) {
            if (server.authorized(exchange) == null) {
                return;
            }
            List<String> asked = propertyIds(exchange);
            JsonArray data = new JsonArray();
            staffProperties.forEach((userId, propertyIds) -> {
                if (propertyIds.stream().anyMatch(asked::contains)) {
                    JsonObject staff = new JsonObject();
                    staff.addProperty("_id", userId);
                    staff.add("user_display_name", server.users.get(userId).get("user_display_name"));
                    data.add(staff);
                }
            });
            send(exchange, data);
        }
    }

    /** The assignment groups of the properties asked for. */
    private void groups(HttpExchange exchange) throws IOException {
        synchronized (server) {
            if (server.authorized(exchange) == null) {
                return;
            }
            List<String> asked = propertyIds(exchange);
            JsonArray data = new JsonArray();
            for (JsonObject group : groups.values()) {
                if (asked.contains(group.get("property_id").getAsString())) {
                    data.add(group.deepCopy());
                }
            }
            send(exchange, data);
        }
    }

    private static List<String> propertyIds(HttpExchange exchange) {
        List<String> ids = new ArrayList<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && URLDecoder.decode(parts[0], StandardCharsets.UTF_8).equals("filters[associated_properties][]")) {
                ids.add(URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return ids;
    }

    private void send(HttpExchange exchange, JsonArray data) throws IOException {
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        server.send(exchange, 200, answer);
    }
}
