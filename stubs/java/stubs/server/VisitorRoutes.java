// Stands in for the visitor calls of the app's REST back end (ServerAPI / ServerResidentAPI): guests,
// guest passes with their visits, the desk's lookups by schedule id or QR code, approval requests and notices.
// It keeps guests and passes in memory and answers from them; "now" comes from a clock that tests may set.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class VisitorRoutes {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    private static final DateTimeFormatter TIME_12 = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private static final DateTimeFormatter TIME_24 = DateTimeFormatter.ofPattern("HH:mm", Locale.US);
    private static final DateTimeFormatter INSTANT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    private final AppServer app;
    /** Guests by guest id. */
    private final Map<String, JsonObject> guests = new LinkedHashMap<>();
    /** Passes by schedule id: the guest, host, unit, category, notes, permissions, recipients and visits. */
    private final Map<String, JsonObject> passes = new LinkedHashMap<>();
    /** What the desk sent hosts: "approval <schedule id>" or "notice <schedule id>". */
    public final List<String> hostMessages = new ArrayList<>();
    public Clock clock = Clock.systemDefaultZone();

    public VisitorRoutes(AppServer app) {
        this.app = app;
    }

    void register(HttpServer server) {
        server.createContext("/api/visitors/guests", this::guests);
        server.createContext("/api/visitors/schedules", this::schedules);
        server.createContext("/api/visitors/bulk-schedules", this::bulkSchedules);
        server.createContext("/api/visitors/preauthorized", this::preauthorized);
        server.createContext("/api/visitors/qr-code", this::qrCode);
        server.createContext("/api/visitors/validate", this::validate);
        server.createContext("/api/units/residents", this::unitResidents);
    }

    /** A user of the property living in a unit (the app's user fields the visitor calls read, added to a user already known). */
    public void addResident(String userId, String firstname, String lastname, String unitsId, String unitNumber) {
        synchronized (app) {
            JsonObject user = app.users.computeIfAbsent(userId, k -> new JsonObject());
            user.addProperty("_id", userId);
            user.addProperty("firstname", firstname);
            user.addProperty("lastname", lastname);
            user.addProperty("units_id", unitsId);
            user.addProperty("unit_number", unitNumber);
        }
    }

    /** A guest someone already added (the id the app gets back from "add guest"). */
    public String addGuest(String firstname, String lastname, String email, String phone, String createdBy) {
        synchronized (app) {
            JsonObject guest = new JsonObject();
            String guestId = UUID.randomUUID().toString();
            guest.addProperty("guest_id", guestId);
            guest.addProperty("firstname", firstname);
            if (lastname != null) guest.addProperty("lastname", lastname);
            if (email != null) guest.addProperty("email", email);
            if (phone != null) guest.addProperty("phone_no", phone);
            guest.addProperty("created_by", createdBy);
            guests.put(guestId, guest);
            return guestId;
        }
    }

    /** A pass a resident already made for the guest; answers its schedule id. */
    public String addPass(String guestId, String residentId, JsonArray visits) {
        synchronized (app) {
            JsonObject body = new JsonObject();
            body.addProperty("category", "Guest");
            body.add("visits", visits);
            return text(newPass(guests.get(guestId), body, residentId), "schedule_id");
        }
    }

    public JsonObject pass(String scheduleId) {
        synchronized (app) {
            return passes.get(scheduleId);
        }
    }

    public List<JsonObject> passesOfGuest(String guestId) {
        synchronized (app) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject pass : passes.values()) {
                if (guestId.equals(text(pass, "guest_id"))) found.add(pass);
            }
            return found;
        }
    }

    public List<String> guestIds() {
        synchronized (app) {
            return new ArrayList<>(guests.keySet());
        }
    }

    public JsonObject guest(String guestId) {
        synchronized (app) {
            return guests.get(guestId);
        }
    }

    // ---- guests

    private void guests(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) return;
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.endsWith("/contacts")) {
                JsonObject guest = guests.get(text(app.readBody(exchange), "guest_id"));
                if (guest == null) { app.error(exchange, 404, "not_found", "No such visitor.", null); return; }
                JsonObject result = guest.deepCopy();
                result.add("secondary_emails", new JsonArray());
                result.add("secondary_phone_nos", new JsonArray());
                JsonObject answer = ok("");
                answer.add("result", result);
                app.send(exchange, 200, answer);
            } else if (path.endsWith("/bulk")) {
                bulkGuests(exchange, session.userId);
            } else if (method.equals("GET")) {
                JsonArray list = new JsonArray();
                for (JsonObject pass : passes.values()) {
                    if (session.userId.equals(text(pass, "resident_id")) || session.userId.equals(text(pass, "added_by"))) {
                        list.add(listItem(pass));
                    }
                }
                JsonObject answer = ok("");
                answer.add("results", list);
                app.send(exchange, 200, answer);
            } else {
                JsonObject body = app.readBody(exchange);
                String guestId = method.equals("PUT") ? path.substring(path.lastIndexOf('/') + 1) : UUID.randomUUID().toString();
                if (method.equals("PUT") && !guests.containsKey(guestId)) {
                    app.error(exchange, 404, "not_found", "No such visitor.", null);
                    return;
                }
                if (blank(text(body, "firstname"))) {
                    app.error(exchange, 400, "firstname_required", "The visitor's first name is required.", null);
                    return;
                }
                JsonObject guest = new JsonObject();
                guest.addProperty("guest_id", guestId);
                for (String field : new String[]{"firstname", "lastname", "email", "phone_no"}) {
                    String value = text(body, field);
                    if (!blank(value)) guest.addProperty(field, value);
                }
                guest.addProperty("created_by", method.equals("PUT") ? text(guests.get(guestId), "created_by") : session.userId);
                guest.addProperty("last_modified", instant());
                guests.put(guestId, guest);
                JsonObject answer = ok(method.equals("PUT") ? "Visitor updated" : "Visitor added");
                JsonArray results = new JsonArray();
                results.add(guest.deepCopy());
                answer.add("results", results);
                app.send(exchange, 200, answer);
            }
        }
    }

    /** A bulk list: a guest the user already invited (same e-mail or phone) is "invalid", their pass is changed later; the others are added. */
    private void bulkGuests(HttpExchange exchange, String userId) throws IOException {
        JsonArray valid = new JsonArray();
        JsonArray invalid = new JsonArray();
        for (JsonElement element : new com.google.gson.Gson().fromJson(new java.io.InputStreamReader(exchange.getRequestBody(), java.nio.charset.StandardCharsets.UTF_8), JsonArray.class)) {
            JsonObject body = element.getAsJsonObject();
            if (blank(text(body, "firstname"))) continue;
            JsonObject known = null;
            for (JsonObject guest : guests.values()) {
                boolean sameContact = (text(body, "email") != null && text(body, "email").equalsIgnoreCase(text(guest, "email")))
                        || (text(body, "phone_no") != null && text(body, "phone_no").equals(text(guest, "phone_no")));
                if (sameContact && userId.equals(text(guest, "created_by")) && !passesOfGuest(text(guest, "guest_id")).isEmpty()) known = guest;
            }
            if (known != null) {
                JsonObject item = known.deepCopy();
                item.addProperty("message", "Already has a pass: it will be changed.");
                invalid.add(item);
            } else {
                String guestId = addGuest(text(body, "firstname"), text(body, "lastname"), text(body, "email"), text(body, "phone_no"), userId);
                valid.add(guests.get(guestId).deepCopy());
            }
        }
        JsonObject answer = ok("");
        answer.add("valid", valid);
        answer.add("invalid", invalid);
        app.send(exchange, 200, answer);
    }

    // ---- passes

    private void schedules(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) return;
            String path = exchange.getRequestURI().getPath();
            JsonObject body = app.readBody(exchange);
            if (path.endsWith("/details")) {
                details(exchange, body);
            } else if (path.endsWith("/delete")) {
                JsonObject pass = passes.remove(text(body, "schedule_id"));
                if (pass == null) { app.error(exchange, 404, "not_found", "No such visitor pass.", null); return; }
                app.send(exchange, 200, ok("Visitor deleted successfully"));
            } else if (exchange.getRequestMethod().equals("PUT")) {
                JsonObject pass = passes.get(text(body, "guest_schedule_id"));
                if (pass == null) { app.error(exchange, 404, "not_found", "No such visitor pass.", null); return; }
                String refused = refusedVisits(body.getAsJsonArray("visits"));
                if (refused != null) { app.send(exchange, 200, failed(refused)); return; }
                fill(pass, body);
                if (body.has("recipients_email")) pass.add("recipients_email", body.get("recipients_email"));
                app.send(exchange, 200, ok("Visitor updated successfully"));
            } else {
                JsonObject guest = guests.get(text(body, "guest_id"));
                if (guest == null) { app.error(exchange, 404, "not_found", "No such visitor.", null); return; }
                String refused = refusedVisits(body.getAsJsonArray("visits"));
                if (refused != null) { app.send(exchange, 200, failed(refused)); return; }
                JsonObject pass = newPass(guest, body, session.userId);
                JsonObject answer = ok("Visitor created successfully");
                JsonArray sms = new JsonArray();
                sms.add(smsData(pass));
                answer.add("SMS_data", sms);
                app.send(exchange, 200, answer);
            }
        }
    }

    private void bulkSchedules(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) return;
            JsonObject body = app.readBody(exchange);
            boolean edit = exchange.getRequestMethod().equals("PUT");
            JsonArray ids = body.getAsJsonArray(edit ? "guestIds" : "guest_ids");
            String refused = refusedVisits(body.getAsJsonArray("visits"));
            if (refused != null) { app.send(exchange, 200, failed(refused)); return; }
            JsonArray smsData = new JsonArray();
            int count = 0;
            for (JsonElement id : ids == null ? new JsonArray() : ids) {
                JsonObject guest = guests.get(id.getAsString());
                if (guest == null) continue;
                List<JsonObject> existing = passesOfGuest(id.getAsString());
                JsonObject pass;
                if (edit && !existing.isEmpty()) {
                    pass = existing.get(0);
                    fill(pass, body);
                } else {
                    pass = newPass(guest, body, session.userId);
                }
                JsonArray perGuest = new JsonArray();
                JsonObject datum = new JsonObject();
                datum.add("SMS_data", smsData(pass));
                perGuest.add(datum);
                smsData.add(perGuest);
                count++;
            }
            if (count == 0) { app.send(exchange, 200, failed("No visitors to schedule.")); return; }
            JsonObject answer = ok("");
            answer.addProperty("results", count + " visitor(s) scheduled");
            answer.add("guests_SMS_data", smsData);
            app.send(exchange, 200, answer);
        }
    }

    private void details(HttpExchange exchange, JsonObject body) throws IOException {
        JsonObject pass = passes.get(text(body, "schedule_id"));
        if (pass == null && text(body, "guest_id") != null) {
            List<JsonObject> ofGuest = passesOfGuest(text(body, "guest_id"));
            pass = ofGuest.isEmpty() ? null : ofGuest.get(0);
        }
        if (pass == null) { app.send(exchange, 200, failed(404, "No such visitor pass.")); return; }
        JsonObject answer = ok("");
        answer.addProperty("schedule_id", text(pass, "schedule_id"));
        answer.addProperty("flag", validNow(pass));
        JsonObject results = pass.deepCopy();
        results.remove("qr_code");
        results.addProperty("selected_host_id", text(pass, "resident_id"));
        copyGuest(guests.get(text(pass, "guest_id")), results);
        JsonObject host = app.users.get(text(pass, "added_by"));
        if (host != null) {
            results.addProperty("added_by_firstname", text(host, "firstname"));
            results.addProperty("added_by_user_display_name", displayName(host));
        }
        results.add("visits", visitsWithValidity(pass));
        answer.add("results", results);
        app.send(exchange, 200, answer);
    }

    private void preauthorized(HttpExchange exchange) throws IOException {
        synchronized (app) {
            if (app.authorized(exchange) == null) return;
            JsonArray list = new JsonArray();
            for (JsonObject pass : passes.values()) list.add(listItem(pass));
            JsonObject answer = ok("");
            answer.add("results", list);
            app.send(exchange, 200, answer);
        }
    }

    private void qrCode(HttpExchange exchange) throws IOException {
        synchronized (app) {
            if (app.authorized(exchange) == null) return;
            String code = text(app.readBody(exchange), "qr_code");
            JsonObject pass = null;
            for (JsonObject candidate : passes.values()) {
                if (candidate.get("qr_code").getAsString().equals(code)) pass = candidate;
            }
            if (pass == null) { app.send(exchange, 200, failed(202, "No visitor pass for this code.")); return; }
            JsonObject data = pass.deepCopy();
            data.remove("qr_code");
            data.addProperty("_id", text(pass, "schedule_id"));
            JsonObject guest = guests.get(text(pass, "guest_id")).deepCopy();
            guest.addProperty("_id", text(guest, "guest_id"));
            data.add("guest_id", guest);
            data.add("visits", visitsWithValidity(pass));
            JsonObject result = new JsonObject();
            result.addProperty("schedule_id", text(pass, "schedule_id"));
            result.add("data", data);
            JsonArray results = new JsonArray();
            results.add(result);
            JsonObject answer = ok("");
            answer.addProperty("flag", validNow(pass));
            answer.add("results", results);
            app.send(exchange, 200, answer);
        }
    }

    private void validate(HttpExchange exchange) throws IOException {
        synchronized (app) {
            if (app.authorized(exchange) == null) return;
            JsonObject body = app.readBody(exchange);
            String scheduleId = text(body, "schedule_id");
            if (!passes.containsKey(scheduleId)) { app.error(exchange, 404, "not_found", "No such visitor pass.", null); return; }
            boolean notice = body.has("flag") && body.get("flag").getAsBoolean();
            hostMessages.add((notice ? "notice " : "approval ") + scheduleId);
            app.send(exchange, 200, ok(notice ? "The host has been told." : "The host has been asked."));
        }
    }

    private void unitResidents(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) return;
            JsonObject me = app.users.get(session.userId);
            JsonObject answer = new JsonObject();
            JsonArray units = new JsonArray();
            if (me != null && text(me, "units_id") != null) {
                JsonObject unit = new JsonObject();
                unit.addProperty("units_id", text(me, "units_id"));
                unit.addProperty("unit_number", text(me, "unit_number"));
                JsonArray residents = new JsonArray();
                for (JsonObject user : app.users.values()) {
                    if (text(me, "units_id").equals(text(user, "units_id"))) residents.add(user.deepCopy());
                }
                unit.add("resident_list", residents);
                units.add(unit);
            }
            answer.add("unit_data", units);
            app.send(exchange, 200, answer);
        }
    }

    // ---- passes: making, checking, answering

    private JsonObject newPass(JsonObject guest, JsonObject body, String userId) {
        JsonObject pass = new JsonObject();
        String scheduleId = UUID.randomUUID().toString();
        pass.addProperty("schedule_id", scheduleId);
        pass.addProperty("guest_id", text(guest, "guest_id"));
        pass.addProperty("qr_code", UUID.randomUUID().toString());
        pass.addProperty("added_by", userId);
        pass.addProperty("created", now().toLocalDate().format(DATE));
        pass.addProperty("last_modified", instant());
        JsonObject user = app.users.get(userId);
        String host = text(body, "resident_id");
        pass.addProperty("resident_id", host != null ? host : userId);
        String unitsId = text(body, "units_id");
        pass.addProperty("units_id", unitsId != null ? unitsId : user == null ? null : text(user, "units_id"));
        String unitNumber = text(body, "unit_number");
        pass.addProperty("unit_number", unitNumber != null ? unitNumber : user == null ? null : text(user, "unit_number"));
        pass.add("recipients_email", body.has("recipients_email") ? body.get("recipients_email") : new JsonArray());
        fill(pass, body);
        passes.put(scheduleId, pass);
        return pass;
    }

    private static void fill(JsonObject pass, JsonObject body) {
        for (String field : new String[]{"category", "notes", "permission_to_enter", "unit_lock_access", "resident_id"}) {
            if (body.has(field) && !body.get(field).isJsonNull()) pass.add(field, body.get(field));
        }
        pass.add("visits", body.getAsJsonArray("visits").deepCopy());
    }

    /** Why the visits can't make a pass, or null: none, a weekly visit without days, a monthly one without its day, hours or dates the wrong way round. */
    private static String refusedVisits(JsonArray visits) {
        if (visits == null || visits.isEmpty()) return "Please add a visit.";
        for (JsonElement element : visits) {
            JsonObject visit = element.getAsJsonObject();
            int type = integer(visit, "scheduling_type", 1);
            int option = integer(visit, "option", 1);
            if (type == 2 && option == 2 && (!visit.has("days") || visit.getAsJsonArray("days").isEmpty())) {
                return "Please choose the days of the week.";
            }
            if (type == 2 && option == 3 && blank(text(visit, "day_of_month"))) return "Please choose the day of the month.";
            if (type == 2 && date(text(visit, "end_date")).isBefore(date(text(visit, "start_date")))) {
                return "The end date is before the start date.";
            }
            if (type != 3 && !time(text(visit, "end_time")).isAfter(time(text(visit, "start_time")))) {
                return "The end time must be after the start time.";
            }
        }
        return null;
    }

    private boolean validNow(JsonObject pass) {
        LocalDateTime now = now();
        for (JsonElement element : pass.getAsJsonArray("visits")) {
            JsonObject visit = element.getAsJsonObject();
            int type = integer(visit, "scheduling_type", 1);
            if (type == 3) return true;
            LocalDate today = now.toLocalDate();
            boolean day;
            if (type == 1) {
                day = today.equals(date(text(pass, "created")));
            } else if (type == 4) {
                day = today.equals(date(text(visit, "specific_date")));
            } else {
                day = !today.isBefore(date(text(visit, "start_date"))) && !today.isAfter(date(text(visit, "end_date")));
                int option = integer(visit, "option", 1);
                if (option == 2) day &= visit.getAsJsonArray("days").toString().toUpperCase(Locale.US)
                        .contains("\"" + today.getDayOfWeek().name() + "\"");
                if (option == 3) day &= today.getDayOfMonth() == integer(visit, "day_of_month", 0);
            }
            LocalTime time = now.toLocalTime();
            if (day && !time.isBefore(time(text(visit, "start_time"))) && time.isBefore(time(text(visit, "end_time")))) return true;
        }
        return false;
    }

    private JsonArray visitsWithValidity(JsonObject pass) {
        JsonArray visits = new JsonArray();
        for (JsonElement element : pass.getAsJsonArray("visits")) {
            JsonObject visit = element.getAsJsonObject().deepCopy();
            int type = integer(visit, "scheduling_type", 1);
            String start = type == 1 ? text(pass, "created") : type == 4 ? text(visit, "specific_date") : text(visit, "start_date");
            String end = type == 1 ? text(pass, "created") : type == 4 ? text(visit, "specific_date") : text(visit, "end_date");
            if (start != null) visit.addProperty("pass_valid_start_date", start);
            if (end != null) visit.addProperty("pass_valid_end_date", end);
            if (visit.has("start_time")) visit.addProperty("pass_valid_start_time", time(text(visit, "start_time")).format(TIME_12));
            if (visit.has("end_time")) visit.addProperty("pass_valid_end_time", time(text(visit, "end_time")).format(TIME_12));
            visit.addProperty("_id", text(pass, "schedule_id") + "-" + visits.size());
            visit.add("SMS_data", smsData(pass));
            visits.add(visit);
        }
        return visits;
    }

    private JsonObject listItem(JsonObject pass) {
        JsonObject item = new JsonObject();
        item.addProperty("schedule_id", text(pass, "schedule_id"));
        copyGuest(guests.get(text(pass, "guest_id")), item);
        item.addProperty("unit_number", text(pass, "unit_number"));
        item.addProperty("created", text(pass, "last_modified"));
        JsonObject host = app.users.get(text(pass, "resident_id"));
        if (host != null) item.addProperty("invited_by", displayName(host));
        item.add("visits", visitsWithValidity(pass));
        return item;
    }

    private void copyGuest(JsonObject guest, JsonObject into) {
        for (Map.Entry<String, JsonElement> field : guest.entrySet()) {
            if (!field.getKey().equals("created_by")) into.add(field.getKey(), field.getValue());
        }
        into.addProperty("user_display_name", displayName(guest));
        String last = text(guest, "lastname");
        into.addProperty("symbol_name", text(guest, "firstname").substring(0, 1) + (blank(last) ? "" : last.substring(0, 1)));
    }

    private JsonObject smsData(JsonObject pass) {
        JsonObject guest = guests.get(text(pass, "guest_id"));
        JsonObject sms = new JsonObject();
        sms.addProperty("guest_first_name", text(guest, "firstname"));
        sms.addProperty("guest_email", text(guest, "email"));
        sms.addProperty("guest_phone", text(guest, "phone_no"));
        sms.addProperty("profile_link", app.baseUrl() + "visitors/pass/" + text(pass, "qr_code"));
        return sms;
    }

    /** Now as the server writes times (UTC). */
    private String instant() {
        return java.time.ZonedDateTime.now(clock).withZoneSameInstant(java.time.ZoneOffset.UTC).format(INSTANT);
    }

    private LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    private static JsonObject ok(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject failed(String message) {
        return failed(422, message);
    }

    private static JsonObject failed(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static String displayName(JsonObject person) {
        String last = text(person, "lastname");
        return text(person, "firstname") + (blank(last) ? "" : " " + last);
    }

    private static String text(JsonObject object, String field) {
        return object != null && object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : null;
    }

    private static int integer(JsonObject object, String field, int fallback) {
        String value = text(object, field);
        return value == null ? fallback : Integer.parseInt(value);
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static LocalDate date(String value) {
        return LocalDate.parse(value, DATE);
    }

    private static LocalTime time(String value) {
        try {
            return LocalTime.parse(value.toUpperCase(Locale.US), TIME_12);
        } catch (DateTimeParseException e) {
            return LocalTime.parse(value, TIME_24);
        }
    }
}
