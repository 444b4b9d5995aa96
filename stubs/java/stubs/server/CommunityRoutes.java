// Stand-in for the app back end's community calls (ServerResidentAPI): news posts, marketplace items, events
// (by date; a signed-in user adds them), the users list (residents of a unit), the user's notifications and the cost of concierge vendor bookings,
// answered from what this class holds.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class CommunityRoutes {

    private final AppServer app;
    private final List<JsonObject> newsPosts = new ArrayList<>();
    private final List<JsonObject> marketPlaceItems = new ArrayList<>();
    private final List<JsonObject> events = new ArrayList<>();
    /** Each user's notifications, newest first. */
    private final Map<String, List<JsonObject>> notifications = new HashMap<>();
    /** Concierge vendor service reservations: their amount before fees. */
    private final Map<String, Double> vendorReservationAmounts = new HashMap<>();
    private double processingFeePercent;
    private double processingFeeFixed;
    private final List<JsonObject> polls = new ArrayList<>();
    private final List<JsonObject> valetRequests = new ArrayList<>();
    /** Each user's concierge orders. */
    private final Map<String, List<JsonObject>> orders = new HashMap<>();
    private int lastId;
    /** Set by holdNextEventList: where the next event list's answer goes instead of being sent. */
    private BlockingQueue<Runnable> heldEventList;

    CommunityRoutes(AppServer app) {
        this.app = app;
    }

    void register(HttpServer server) {
        server.createContext("/api/news-feeds", exchange -> list(exchange, newsPosts));
        server.createContext("/api/marketplace", exchange -> list(exchange, marketPlaceItems));
        server.createContext("/api/events", exchange -> list(exchange, events));
        server.createContext("/api/users", this::users);
        server.createContext("/api/notifications", this::notifications);
        server.createContext("/api/concierge/vendor-service-reservations/", this::vendorReservationCost);
        server.createContext("/api/polls/", exchange -> list(exchange, polls));
        server.createContext("/api/valet-requests/", exchange -> list(exchange, valetRequests));
        server.createContext("/api/concierge/orders", this::orders);
    }

    /** A news post by a resident, approved, published now (newest first). */
    public String addNewsPost(String title, String content, String authorName) {
        synchronized (app) {
            JsonObject author = new JsonObject();
            author.addProperty("user_display_name", authorName);
            JsonObject post = new JsonObject();
            post.addProperty("id", String.valueOf(++lastId));
            post.addProperty("title", title);
            post.addProperty("content", content);
            post.add("author", author);
            post.addProperty("published", java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    .withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.now()));
            post.addProperty("likes_count", 0);
            post.addProperty("comments_count", 0);
            post.addProperty("is_comment_allowed", true);
            post.addProperty("pm_approval_status", 1);
            newsPosts.add(0, post);
            return post.get("id").getAsString();
        }
    }

    public String addMarketPlaceItem(String title, double price) {
        return addMarketPlaceItem(title, price, null, null);
    }

    /** An item sold by the resident named, with its description and the addresses of its pictures. */
    public String addMarketPlaceItem(String title, double price, String sellerName, String description, String... images) {
        synchronized (app) {
            JsonObject item = new JsonObject();
            item.addProperty("id", String.valueOf(++lastId));
            item.addProperty("title", title);
            item.addProperty("price", price);
            item.addProperty("description", description);
            JsonObject seller = new JsonObject();
            seller.addProperty("user_display_name", sellerName);
            item.add("author", seller);
            JsonArray pictures = new JsonArray();
            for (String image : images) {
                pictures.add(image);
            }
            item.add("images", pictures);
            marketPlaceItems.add(0, item);
            return item.get("id").getAsString();
        }
    }

    /** A poll with its options, each with the votes given ("Yes", 3, "No", 1). */
    public String addPoll(String question, Object... optionsAndVotes) {
        synchronized (app) {
            JsonObject poll = new JsonObject();
            poll.addProperty("id", String.valueOf(++lastId));
            poll.addProperty("title", question);
            poll.addProperty("question", question);
            JsonArray options = new JsonArray();
            for (int i = 0; i + 1 < optionsAndVotes.length; i += 2) {
                JsonObject option = new JsonObject();
                option.addProperty("title", (String) optionsAndVotes[i]);
                option.addProperty("votes_count", (Integer) optionsAndVotes[i + 1]);
                options.add(option);
            }
            poll.add("options", options);
            polls.add(poll);
            return poll.get("id").getAsString();
        }
    }

    public String addValetRequest(String vehicle, String status) {
        synchronized (app) {
            JsonObject request = new JsonObject();
            request.addProperty("id", String.valueOf(++lastId));
            request.addProperty("title", vehicle);
            request.addProperty("vehicle", vehicle);
            request.addProperty("status", status);
            valetRequests.add(request);
            return request.get("id").getAsString();
        }
    }

    /** A concierge order of the user: a vendor's service, its amount and status. */
    public void addOrder(String userId, String vendorName, String serviceName, double amount, String status) {
        synchronized (app) {
            JsonObject order = new JsonObject();
            order.addProperty("id", String.valueOf(++lastId));
            order.addProperty("title", serviceName);
            order.addProperty("vendor_name", vendorName);
            order.addProperty("service_name", serviceName);
            order.addProperty("amount", amount);
            order.addProperty("status", status);
            orders.computeIfAbsent(userId, k -> new ArrayList<>()).add(order);
        }
    }

    /** An event starting at the server time given ("2026-12-18T19:00:00.000Z"). */
    public String addEvent(String title, String location, String timeFrom) {
        synchronized (app) {
            JsonObject event = new JsonObject();
            event.addProperty("id", String.valueOf(++lastId));
            event.addProperty("title", title);
            event.addProperty("location", location);
            event.addProperty("timefrom", timeFrom);
            events.add(event);
            return event.get("id").getAsString();
        }
    }

    /** A slow back end: the next event list asked is not answered; its answer (as it is when asked) is handed to the
     *  queue returned, and sent when run. */
    public BlockingQueue<Runnable> holdNextEventList() {
        synchronized (app) {
            heldEventList = new LinkedBlockingQueue<>();
            return heldEventList;
        }
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString().trim() : "";
    }

    /**
     * A new item of the signed-in user: a news post (title, content), a marketplace item (title, description, price) or
     * an event (AddEventRequest's data: title, location, timefrom, timeto, description); answered with the item.
     */
    private void add(HttpExchange exchange, String userId, List<JsonObject> items) throws IOException {
        JsonObject body = app.readBody(exchange);
        JsonObject fields = items == events && body.has("data") ? body.getAsJsonObject("data") : body;
        JsonObject user = app.users.get(userId);
        String author = user == null ? null : user.has("user_display_name") ? text(user, "user_display_name")
                : (text(user, "firstname") + " " + text(user, "lastname")).trim();
        String id;
        if (text(fields, "title").isEmpty()) {
            app.error(exchange, 422, "title_required", "Please enter a title.", null);
            return;
        } else if (items == newsPosts) {
            id = addNewsPost(text(fields, "title"), text(fields, "content"), author);
        } else if (items == marketPlaceItems) {
            if (!text(fields, "price").matches("\\d+(\\.\\d{1,2})?")) {
                app.error(exchange, 422, "price_required", "Please enter a price.", null);
                return;
            }
            id = addMarketPlaceItem(text(fields, "title"), fields.get("price").getAsDouble(), author, text(fields, "description"));
        } else {
            String from = text(fields, "timefrom");
            String to = text(fields, "timeto");
            if (from.isEmpty()) {
                app.error(exchange, 422, "time_required", "Please enter when the event starts.", null);
                return;
            }
            if (!to.isEmpty() && to.compareTo(from) < 0) {
                app.error(exchange, 422, "invalid_time", "The event cannot end before it starts.", null);
                return;
            }
            id = addEvent(text(fields, "title"), text(fields, "location"), from);
            events.get(events.size() - 1).addProperty("timeto", to);
            events.get(events.size() - 1).addProperty("description", text(fields, "description"));
        }
        for (JsonObject item : items) {
            if (id.equals(item.get("id").getAsString())) {
                JsonObject answer = new JsonObject();
                answer.add("data", item);
                app.send(exchange, 200, answer);
            }
        }
    }

    /**
     * The items whose title holds the search text, and for events those starting within the dates asked; with an id
     * after the context's path, that one item.
     */
    private void list(HttpExchange exchange, List<JsonObject> items) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) {
                return;
            }
            if ("POST".equals(exchange.getRequestMethod())) {
                add(exchange, session.userId, items);
                return;
            }
            String id = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length()).replaceAll("^/|/$", "");
            if (!id.isEmpty()) {
                for (JsonObject item : items) {
                    if (id.equals(item.get("id").getAsString())) {
                        JsonObject answer = new JsonObject();
                        answer.add("data", item);
                        app.send(exchange, 200, answer);
                        return;
                    }
                }
                app.error(exchange, 404, "not_found", "This item no longer exists.", null);
                return;
            }
            Map<String, List<String>> parameters = AppServer.queryParameters(exchange);
            String search = parameters.getOrDefault("search", List.of("")).get(0).toLowerCase();
            String from = parameters.getOrDefault("filters[date_from]", List.of("")).get(0);
            String to = parameters.getOrDefault("filters[date_to]", List.of("")).get(0);
            JsonArray data = new JsonArray();
            for (JsonObject item : items) {
                String start = item.has("timefrom") ? item.get("timefrom").getAsString() : "";
                if (item.get("title").getAsString().toLowerCase().contains(search)
                        && (from.isEmpty() || start.compareTo(from) >= 0) && (to.isEmpty() || start.compareTo(to) <= 0)) {
                    data.add(item);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            if (items == events && heldEventList != null) {
                heldEventList.add(() -> {
                    try {
                        app.send(exchange, 200, answer);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
                heldEventList = null;
                return;
            }
            app.send(exchange, 200, answer);
        }
    }

    /** A user of the property: type "4" is a resident, living in the unit given. */
    public void addUser(String id, String displayName, String userTypeId, String unitsId) {
        synchronized (app) {
            JsonObject user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("user_display_name", displayName);
            user.addProperty("user_type_id", userTypeId);
            user.addProperty("units_id", unitsId);
            app.users.put(id, user);
        }
    }

    /** A notification for the user, in a service category (newest first). */
    public void addNotification(String userId, String title, String serviceCategoryId) {
        synchronized (app) {
            JsonObject notification = new JsonObject();
            notification.addProperty("title", title);
            notification.addProperty("services_category_id", serviceCategoryId);
            notification.addProperty("is_read", false);
            notifications.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, notification);
        }
    }

    /** How many of the user's notifications are not read yet. */
    public int unreadNotifications(String userId) {
        synchronized (app) {
            int unread = 0;
            for (JsonObject notification : notifications.getOrDefault(userId, new ArrayList<>())) {
                if (!notification.get("is_read").getAsBoolean()) {
                    unread++;
                }
            }
            return unread;
        }
    }

    public void addVendorServiceReservation(String id, double amount) {
        synchronized (app) {
            vendorReservationAmounts.put(id, amount);
        }
    }

    /** The payment processor's fee: a percentage of the amount plus a fixed part. */
    public void setProcessingFee(double percent, double fixed) {
        synchronized (app) {
            processingFeePercent = percent;
            processingFeeFixed = fixed;
        }
    }

    /** "filters[units_id]" or "filters[units_id][]" to "units_id" (the user's JSON). */
    private static String jsonName(String filter) {
        return filter.replaceAll("^filters\\[([a-z_]+)\\](\\[\\])?$", "$1");
    }

    private void users(HttpExchange exchange) throws IOException {
        synchronized (app) {
            if (app.authorized(exchange) == null) {
                return;
            }
            Map<String, List<String>> filters = AppServer.queryParameters(exchange);
            JsonArray data = new JsonArray();
            for (JsonObject user : app.users.values()) {
                boolean matches = true;
                for (Map.Entry<String, List<String>> filter : filters.entrySet()) {
                    String name = jsonName(filter.getKey());
                    if (!user.has(name) || user.get(name).isJsonNull()
                            || !user.get(name).getAsString().equals(filter.getValue().get(0))) {
                        matches = false;
                    }
                }
                if (matches) {
                    JsonObject item = user.deepCopy();
                    if (!item.has("user_display_name")) { // a user of the sign-in calls
                        item.addProperty("user_display_name", item.get("firstname").getAsString() + " " + item.get("lastname").getAsString());
                    }
                    data.add(item);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            app.send(exchange, 200, answer);
        }
    }

    /** The signed-in user's concierge orders. */
    private void orders(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) {
                return;
            }
            JsonArray data = new JsonArray();
            orders.getOrDefault(session.userId, new ArrayList<>()).forEach(data::add);
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            app.send(exchange, 200, answer);
        }
    }

    private void notifications(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) {
                return;
            }
            Map<String, List<String>> parameters = AppServer.queryParameters(exchange);
            List<String> categories = parameters.getOrDefault("services_category_id[]", new ArrayList<>());
            int page = Integer.parseInt(parameters.getOrDefault("page", List.of("1")).get(0));
            int perPage = Integer.parseInt(parameters.getOrDefault("per_page", List.of("20")).get(0));
            boolean markAsRead = "true".equals(parameters.getOrDefault("markNotificationAsRead", List.of("false")).get(0));
            List<JsonObject> matching = new ArrayList<>();
            for (JsonObject notification : notifications.getOrDefault(session.userId, new ArrayList<>())) {
                if (categories.contains(notification.get("services_category_id").getAsString())) {
                    matching.add(notification);
                }
            }
            JsonArray data = AppServer.page(matching, page, perPage);
            if (markAsRead) {
                for (JsonObject notification : matching) {
                    notification.addProperty("is_read", true);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            answer.addProperty("total", matching.size());
            app.send(exchange, 200, answer);
        }
    }

    private void vendorReservationCost(HttpExchange exchange) throws IOException {
        synchronized (app) {
            if (app.authorized(exchange) == null) {
                return;
            }
            String[] path = exchange.getRequestURI().getPath().split("/");
            Double amount = path.length == 6 && "cost".equals(path[5]) ? vendorReservationAmounts.get(path[4]) : null;
            if (amount == null) {
                app.error(exchange, 404, "not_found", "This booking no longer exists.", null);
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("amount_without_fees", amount);
            answer.addProperty("amount_with_processing_fees",
                    Math.round((amount + amount * processingFeePercent / 100 + processingFeeFixed) * 100) / 100.0);
            app.send(exchange, 200, answer);
        }
    }
}
