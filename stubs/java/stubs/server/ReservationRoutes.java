// Stand-in for the amenity reservation and concierge booking calls of the app's REST back end: the
// amenities of a property (the items of non-calendar ones are StaffTaskRoutes' amenity items), the hourly prices of a
// calendar amenity's time ranges, the free times of a day, the booking of a time (refused while another booking holds
// it, paid with a saved card of PaymentRoutes), a booking's details, and the services of concierge vendors (a vendor's
// list, one service) with their booking (its cost is CommunityRoutes'). Part of AppServer; it holds this area's data and answers from it. Tests seed
// it through AppServer's public field reservations.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ReservationRoutes {

    private static final DateTimeFormatter SERVER_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneId.of("UTC"));

    private final AppServer app;
    /** The amenities ("id", "property_id", "name", "is_calendar", "range_prices" of calendar ones, ...). */
    private final List<JsonObject> amenities = new ArrayList<>();
    /** The bookings of calendar amenities ("_id", "amenity_id", "user_id", "timefrom", "timeto", "total_price", ...). */
    private final List<JsonObject> reservations = new ArrayList<>();
    /** The concierge vendors' services ("_id", "vendor_id", "name", "vendor_name", "price"). */
    private final List<JsonObject> vendorServices = new ArrayList<>();

    ReservationRoutes(AppServer app) {
        this.app = app;
    }

    void register(HttpServer server) {
        server.createContext("/api/reservations/", this::reservations);
        server.createContext("/api/concierge/vendors/", this::vendorServices);
    }

    /** An amenity booked by the hour on a calendar, at the hourly prices of its ranges ({@link #addPriceRange}). */
    public void addCalendarAmenity(String propertyId, String id, String name) {
        addAmenity(propertyId, id, name, true, null);
    }

    /** An amenity whose items are booked without a calendar (StaffTaskRoutes.addAmenityItem adds its items). */
    public void addNonCalendarAmenity(String propertyId, String id, String name, String disclaimer) {
        addAmenity(propertyId, id, name, false, disclaimer);
    }

    private void addAmenity(String propertyId, String id, String name, boolean isCalendar, String disclaimer) {
        synchronized (app) {
            JsonObject amenity = new JsonObject();
            amenity.addProperty("id", id);
            amenity.addProperty("property_id", propertyId);
            amenity.addProperty("name", name);
            amenity.addProperty("amenity_display_name", name);
            amenity.addProperty("is_calendar", isCalendar);
            amenity.addProperty("booking_type", isCalendar ? "hourly" : "non_calendar");
            amenity.addProperty("disclaimer", disclaimer);
            amenity.add("range_prices", new JsonArray());
            amenities.add(amenity);
        }
    }

    /** The price per hour of a booking from fromHour to toHour of a day (the property's local time). */
    public void addPriceRange(String amenityId, int fromHour, int toHour, double pricePerHour) {
        synchronized (app) {
            JsonObject range = new JsonObject();
            range.addProperty("_id", UUID.randomUUID().toString());
            range.addProperty("fromhour", fromHour);
            range.addProperty("tohour", toHour);
            range.addProperty("price", pricePerHour);
            amenity(amenityId).getAsJsonArray("range_prices").add(range);
        }
    }

    /** A service of a concierge vendor, booked at its price. */
    public void addVendorService(String vendorId, String serviceId, String vendorName, String name, double price) {
        synchronized (app) {
            JsonObject service = new JsonObject();
            service.addProperty("_id", serviceId);
            service.addProperty("vendor_id", vendorId);
            service.addProperty("vendor_name", vendorName);
            service.addProperty("name", name);
            service.addProperty("price", price);
            vendorServices.add(service);
        }
    }

    public List<JsonObject> reservations() {
        synchronized (app) {
            return new ArrayList<>(reservations);
        }
    }

    /** The amenity (its fields as the app reads them, e.g. "price" of a paid non-calendar one), or null. */
    public JsonObject amenity(String id) {
        synchronized (app) {
            return amenities.stream().filter(amenity -> amenity.get("id").getAsString().equals(id)).findFirst().orElse(null);
        }
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body == null ? null : body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static JsonObject data(String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        if (message != null) {
            answer.addProperty("message", message);
        }
        answer.add("data", data);
        return answer;
    }

    /** The bookable times of the day in the time zone: each price range, at its hourly price times its hours. */
    private JsonArray freeTimes(JsonObject amenity, LocalDate day, ZoneId zone) {
        JsonArray free = new JsonArray();
        for (JsonElement element : amenity.getAsJsonArray("range_prices")) {
            JsonObject range = element.getAsJsonObject();
            int from = range.get("fromhour").getAsInt();
            int to = range.get("tohour").getAsInt();
            Instant start = day.atStartOfDay(zone).plusHours(from).toInstant();
            Instant end = day.atStartOfDay(zone).plusHours(to).minusMinutes(1).toInstant();
            if (heldBy(amenity.get("id").getAsString(), start, end) == null) {
                JsonObject time = new JsonObject();
                time.addProperty("timefrom", SERVER_TIME.format(start));
                time.addProperty("timeto", SERVER_TIME.format(end));
                time.addProperty("price", range.get("price").getAsDouble() * (to - from));
                free.add(time);
            }
        }
        return free;
    }

    /** The booking of the amenity that holds part of the time, or null. */
    private JsonObject heldBy(String amenityId, Instant start, Instant end) {
        for (JsonObject reservation : reservations) {
            if (reservation.get("amenity_id").getAsString().equals(amenityId)
                    && !Instant.parse(text(reservation, "timefrom")).isAfter(end)
                    && !start.isAfter(Instant.parse(text(reservation, "timeto")))) {
                return reservation;
            }
        }
        return null;
    }

    /** The price of the time if it is one of the amenity's free times, else null. */
    private Double priceOf(JsonObject amenity, String timeFrom, String timeTo, ZoneId zone) {
        LocalDate day = Instant.parse(timeFrom).atZone(zone).toLocalDate();
        for (JsonElement element : freeTimes(amenity, day, zone)) {
            JsonObject time = element.getAsJsonObject();
            if (text(time, "timefrom").equals(timeFrom) && text(time, "timeto").equals(timeTo)) {
                return time.get("price").getAsDouble();
            }
        }
        return null;
    }

    private void reservations(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) {
                return;
            }
            String[] path = exchange.getRequestURI().getPath().split("/");
            if (path.length == 4 && "amenities".equals(path[3])) {
                String propertyId = AppServer.queryParameter(exchange, "property_id", "");
                JsonArray list = new JsonArray();
                for (JsonObject amenity : amenities) {
                    if (amenity.get("property_id").getAsString().equals(propertyId)) {
                        JsonObject copy = amenity.deepCopy();
                        JsonArray items = new JsonArray();
                        for (JsonObject item : app.staffTasks.amenityItems) {
                            if (item.get("amenity_id").getAsString().equals(amenity.get("id").getAsString())) {
                                items.add(item.deepCopy());
                            }
                        }
                        copy.add("items", items);
                        list.add(copy);
                    }
                }
                app.send(exchange, 200, data(null, list));
            } else if (path.length == 6 && "amenities".equals(path[3]) && "free-times".equals(path[5])) {
                JsonObject amenity = amenity(path[4]);
                if (amenity == null) {
                    app.error(exchange, 404, "not_found", "This amenity no longer exists.", null);
                    return;
                }
                LocalDate day = LocalDate.parse(AppServer.queryParameter(exchange, "date", ""));
                ZoneId zone = ZoneId.of(AppServer.queryParameter(exchange, "timezone", "UTC"));
                app.send(exchange, 200, data(null, freeTimes(amenity, day, zone)));
            } else if (path.length == 4 && "bookings".equals(path[3]) && "POST".equals(exchange.getRequestMethod())) {
                book(exchange, session, app.readBody(exchange));
            } else if (path.length == 4) {
                for (JsonObject reservation : reservations) {
                    if (reservation.get("_id").getAsString().equals(path[3])
                            && reservation.get("user_id").getAsString().equals(session.userId)) {
                        app.send(exchange, 200, data(null, reservation.deepCopy()));
                        return;
                    }
                }
                app.error(exchange, 404, "not_found", "This booking no longer exists.", null);
            } else {
                app.error(exchange, 404, "not_found", "Not found.", null);
            }
        }
    }

    /** A booking of the amenity by the user, paid; returns its id. */
    public String addReservation(String userId, String amenityId, Instant from, Instant to, double price) {
        synchronized (app) {
            return record(userId, amenity(amenityId), SERVER_TIME.format(from), SERVER_TIME.format(to), price)
                    .get("_id").getAsString();
        }
    }

    private JsonObject record(String userId, JsonObject amenity, String timeFrom, String timeTo, double price) {
        JsonObject reservation = new JsonObject();
        reservation.addProperty("_id", UUID.randomUUID().toString());
        reservation.addProperty("amenity_id", amenity.get("id").getAsString());
        reservation.addProperty("user_id", userId);
        reservation.addProperty("timefrom", timeFrom);
        reservation.addProperty("timeto", timeTo);
        reservation.addProperty("total_price", price);
        reservation.addProperty("amount_due", 0.0);
        reservation.addProperty("created", SERVER_TIME.format(Instant.now()));
        JsonObject bookedAmenity = new JsonObject();
        bookedAmenity.add("id", amenity.get("id"));
        bookedAmenity.add("name", amenity.get("name"));
        bookedAmenity.add("booking_type", amenity.get("booking_type"));
        reservation.add("amenity", bookedAmenity);
        reservations.add(reservation);
        return reservation;
    }

    /** POST /api/reservations/bookings: a free time of the amenity, paid with a saved card of the user. */
    private void book(HttpExchange exchange, AppServer.Session session, JsonObject request) throws IOException {
        JsonObject amenity = amenity(text(request, "amenity_id"));
        if (amenity == null) {
            app.error(exchange, 404, "not_found", "This amenity no longer exists.", null);
            return;
        }
        String timeFrom = text(request, "timefrom");
        String timeTo = text(request, "timeto");
        ZoneId zone = ZoneId.of(text(request, "timezone").isEmpty() ? "UTC" : text(request, "timezone"));
        Double price = priceOf(amenity, timeFrom, timeTo, zone);
        if (price == null) {
            app.error(exchange, 409, "already_booked", "This time is already booked. Please choose another time.", null);
            return;
        }
        String cardId = text(request, "gateway_card_id");
        boolean saved = false;
        for (JsonObject card : app.payments.cards(session.userId)) {
            saved |= card.get("stripe_card_id").getAsString().equals(cardId) && !card.get("is_deleted").getAsBoolean();
        }
        if (price > 0 && !saved) {
            app.error(exchange, 400, "invalid_card", "Please choose a saved card to pay for the reservation.", null);
            return;
        }
        // charged with the processing fee the payments stand-in quotes for the card
        double paid = PaymentRoutes.cents(price
                + app.payments.processingFee(text(request, "property_id"), price, "credit_debit_card"));
        app.payments.payments.add(new PaymentRoutes.Payment(session.userId, price, paid, "credit_debit_card", cardId,
                System.currentTimeMillis(), "Reservation payment", null));
        JsonObject reservation = record(session.userId, amenity, timeFrom, timeTo, price);
        reservation.addProperty("unit_number", text(request, "unit_number"));
        reservation.addProperty("gateway_card_id", cardId);
        JsonObject booking = new JsonObject();
        booking.add("reservation_id", reservation.get("_id"));
        booking.addProperty("charge_id", "ch_" + UUID.randomUUID().toString().substring(0, 8));
        booking.addProperty("amount_to_pay", paid);
        app.send(exchange, 200, data("Your reservation is booked.", booking));
    }

    /** GET /api/concierge/vendors/{vendorId}/services, GET .../services/{serviceId}, POST .../book */
    private void vendorServices(HttpExchange exchange) throws IOException {
        synchronized (app) {
            if (app.authorized(exchange) == null) {
                return;
            }
            String[] path = exchange.getRequestURI().getPath().split("/");
            if (path.length == 6 && "services".equals(path[5])) {
                JsonArray list = new JsonArray();
                vendorServices.stream().filter(candidate -> candidate.get("vendor_id").getAsString().equals(path[4]))
                        .forEach(candidate -> list.add(candidate.deepCopy()));
                app.send(exchange, 200, data(null, list));
                return;
            }
            JsonObject service = null;
            for (JsonObject candidate : vendorServices) {
                if ((path.length == 7 || path.length == 8) && "services".equals(path[5])
                        && candidate.get("vendor_id").getAsString().equals(path[4])
                        && candidate.get("_id").getAsString().equals(path[6])) {
                    service = candidate;
                }
            }
            if (service == null) {
                app.error(exchange, 404, "not_found", "This service is no longer offered.", null);
            } else if (path.length == 8 && "book".equals(path[7]) && "POST".equals(exchange.getRequestMethod())) {
                String id = UUID.randomUUID().toString();
                app.community.addVendorServiceReservation(id, service.get("price").getAsDouble());
                JsonObject booking = new JsonObject();
                booking.addProperty("_id", id);
                app.send(exchange, 200, data(service.get("name").getAsString() + " is booked.", booking));
            } else {
                app.send(exchange, 200, data(null, service.deepCopy()));
            }
        }
    }
}
