// Stand-in for the work-order calls of the app's REST back end (ServerAPI / ServerResidentAPI, "api/workorders/...",
// "api/services/rating"): the work orders it holds, changed by the calls as the back end would (status, who and when,
// amounts, ratings, estimates, attachments, edits), and the assignments ("api/assignments": residents see theirs, staff
// all; staff add them, as their author).
// Labors: the property's labor rates, a unit's exception prices, and each work order's labors, whose costs it computes
// from the rate (the unit's exception price first), the hours and the tax and markup that apply; materials likewise
// from the catalogue's unit cost (the unit's exception price first) and the quantity.
// Registered on the AppServer's HttpServer; tests seed it through AppServer.workOrders.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each route handler, and each seeding method that tests call, locks the shared AppServer object,
 * so HTTP calls and test setup change the same maps one at a time. The work-order handler picks
 * its action from the path and the HTTP method. A call that fails a rule gets a 422 through
 * refuse, and an unknown id or call gets a 404, except that an estimate answer always comes back
 * as HTTP 200 with its own code field. Line ids come from counters; materials and labors draw on
 * the same counter, so their numbers never repeat across the two.
 */
public class WorkOrderRoutes {

    /** Work order statuses. */
    public static final int APPROVAL_PENDING = 0, PENDING = 1, IN_PROGRESS = 2, CLOSED = 3, COMPLETED = 4, TENANT_APPROVAL = 5;

    private static final Pattern PATH = Pattern.compile("/api/workorders/([^/]+)(?:/(.+))?");

    private final AppServer server;
    /** The work orders by id, in the order they were created. */
    private final Map<String, JsonObject> workOrders = new LinkedHashMap<>();
    private int nextId = 1;
    private int nextAttachment = 1;
    /** The assignments by id, and their categories. */
    private final Map<String, JsonObject> assignments = new LinkedHashMap<>();
    private final Map<String, String> assignmentCategories = new LinkedHashMap<>();
    private final Set<String> staff = new HashSet<>();
    /** Labor rates by id, and exception prices by unit id + "/" + labor rate id. */
    private final Map<String, JsonObject> laborRates = new LinkedHashMap<>();
    private final Map<String, JsonObject> exceptionPrices = new HashMap<>();
    private int nextLabor = 1;
    /** Material categories by id (each with its materials), materials by id. */
    private final Map<String, JsonObject> materialCategories = new LinkedHashMap<>();
    private final Map<String, JsonObject> materials = new HashMap<>();

    WorkOrderRoutes(AppServer server) {
        this.server = server;
    }

    void register(HttpServer httpServer) {
        httpServer.createContext("/api/workorders", this::workOrder);
        httpServer.createContext("/api/services/rating", this::rating);
        httpServer.createContext("/api/assignments", this::assignment);
        httpServer.createContext("/api/labors", this::laborRates);
        httpServer.createContext("/api/units/", this::exceptionPrice);
        httpServer.createContext("/api/material-categories", this::materialCategories);
    }

    /** Adds a work order of the property (status given, 1 normal or 2 emergency type) and returns its id. */
    public String add(String propertyId, int status, String problem) {
        synchronized (server) {
            String id = String.format(Locale.US, "wo%04d", nextId++);
            JsonObject wo = new JsonObject();
            wo.addProperty("_id", id);
            wo.addProperty("work_order_id", String.valueOf(1000 + nextId));
            wo.addProperty("property_id", propertyId);
            wo.addProperty("work_order_status", status);
            wo.addProperty("problem", problem);
            wo.add("images", new JsonArray());
            wo.add("documents", new JsonArray());
            workOrders.put(id, wo);
            return id;
        }
    }

    /** The property's work order categories, each with its problems (resident's new work orders). */
    private final JsonArray categories = new JsonArray();

    /** Adds a work order category with one problem. */
    public void addCategory(String id, String name, String problemId, String problemName) {
        synchronized (server) {
            JsonObject problem = new JsonObject();
            problem.addProperty("_id", problemId);
            problem.addProperty("text_name", problemName);
            JsonObject category = new JsonObject();
            category.addProperty("_id", id);
            category.addProperty("text_name", name);
            category.add("problems", new JsonArray());
            category.getAsJsonArray("problems").add(problem);
            categories.add(category);
        }
    }

    /** The user's new work order: it needs a category, one of its problems and a description; it waits (pending). */
    private void create(HttpExchange exchange, AppServer.Session session, JsonObject body) throws IOException {
        JsonObject problem = problem(body);
        if (problem == null || text(body, "description").trim().isEmpty()) {
            refuse(exchange, "Please choose a category and a problem and describe it.");
            return;
        }
        JsonObject wo = workOrders.get(add(text(body, "property_id"), PENDING, text(problem, "text_name")));
        wo.addProperty("description", text(body, "description"));
        wo.addProperty("cat_slug", "nwo");
        wo.addProperty("units_id", text(body, "units_id"));
        wo.addProperty("resident_id", session.userId);
        wo.add("author", person(session.userId));
        wo.addProperty("created", now());
        wo.add("workorder_category", category(body));
        answer(exchange, wo, null);
    }

    /** The problem the body names (problem_id) of the category it names (category_id), or null. */
    private JsonObject problem(JsonObject body) {
        JsonObject problem = null;
        for (JsonElement category : categories) {
            if (text(category.getAsJsonObject(), "_id").equals(text(body, "category_id"))) {
                for (JsonElement candidate : category.getAsJsonObject().getAsJsonArray("problems")) {
                    if (text(candidate.getAsJsonObject(), "_id").equals(text(body, "problem_id"))) {
                        problem = candidate.getAsJsonObject();
                    }
                }
            }
        }
        return problem;
    }

    /** The work order's category as the detail reads it ({_id, text_name}), the one the body names. */
    private JsonObject category(JsonObject body) {
        JsonObject picked = new JsonObject();
        for (JsonElement category : categories) {
            if (text(category.getAsJsonObject(), "_id").equals(text(body, "category_id"))) {
                picked.addProperty("_id", text(body, "category_id"));
                picked.addProperty("text_name", text(category.getAsJsonObject(), "text_name"));
            }
        }
        return picked;
    }

    /**
     * An edit of the work order (not closed): a normal one takes its category, problem and description (each needed),
     * any takes its description, entry note, permission to enter and pet.
     */
    private void update(HttpExchange exchange, JsonObject wo, JsonObject body) throws IOException {
        boolean normal = !text(wo, "services_category_id").equals(EMERGENCY);
        JsonObject problem = problem(body);
        if (wo.get("work_order_status").getAsInt() == CLOSED) {
            refuse(exchange, "A closed work order cannot be edited.");
            return;
        }
        if (normal && (problem == null || text(body, "description").trim().isEmpty())) {
            refuse(exchange, "Please choose a category and a problem and describe it.");
            return;
        }
        if (normal) {
            wo.addProperty("problem", text(problem, "text_name"));
            wo.add("workorder_category", category(body));
        }
        for (String field : new String[] {"description", "entry_note"}) {
            wo.addProperty(field, text(body, field));
        }
        for (String flag : new String[] {"permission_to_enter", "have_pet"}) {
            wo.addProperty(flag, body.has(flag) && body.get(flag).getAsBoolean());
        }
        answer(exchange, wo, "Work order updated");
    }

    /** The work order as the server holds it (tests read and seed its fields). */
    public JsonObject get(String id) {
        synchronized (server) {
            return workOrders.get(id);
        }
    }

    /** Adds an estimate of a task to the work order, open (accepted 0). */
    public void addEstimate(String workOrderId, String taskId, String hours, String cost) {
        synchronized (server) {
            JsonObject estimate = new JsonObject();
            estimate.addProperty("tasks_id", taskId);
            estimate.addProperty("accepted", 0);
            estimate.addProperty("hours", hours);
            estimate.addProperty("cost", cost);
            JsonObject wo = workOrders.get(workOrderId);
            if (!wo.has("estimation")) {
                wo.add("estimation", new JsonArray());
            }
            wo.getAsJsonArray("estimation").add(estimate);
        }
    }

    /** The user is staff: they see every assignment. */
    public void addStaff(String userId) {
        synchronized (server) {
            staff.add(userId);
        }
    }

    public void addAssignmentCategory(String id, String name) {
        synchronized (server) {
            assignmentCategories.put(id, name);
        }
    }

    /** Adds an assignment of the resident in the category, open or closed, by its author, and returns its id. */
    public String addAssignment(String authorId, String residentId, String categoryId, String name, String unitId, boolean open) {
        synchronized (server) {
            String id = String.format(Locale.US, "as%04d", assignments.size() + 1);
            JsonObject assignment = new JsonObject();
            assignment.addProperty("_id", id);
            assignment.addProperty("name", name);
            assignment.addProperty("service_number", String.valueOf(5000 + assignments.size() + 1));
            assignment.addProperty("resident_id", residentId);
            assignment.addProperty("units_id", unitId);
            assignment.addProperty("status", open);
            assignment.addProperty("assignment_category", assignmentCategories.get(categoryId));
            JsonObject category = new JsonObject();
            category.addProperty("_id", categoryId);
            category.addProperty("name", assignmentCategories.get(categoryId));
            assignment.add("category", category);
            JsonObject author = person(authorId);
            author.addProperty("_id", authorId);
            assignment.add("author", author);
            assignment.addProperty("created", now());
            assignments.put(id, assignment);
            return id;
        }
    }

    /** A staff member's new assignment: it needs a name and one of the categories; it is open, for the unit given. */
    private void createAssignment(HttpExchange exchange, AppServer.Session session, JsonObject body) throws IOException {
        if (!staff.contains(session.userId)) {
            server.error(exchange, 403, "forbidden", "Only staff can add assignments.", null);
            return;
        }
        if (text(body, "name").trim().isEmpty() || !assignmentCategories.containsKey(text(body, "assignment_category_id"))) {
            refuse(exchange, "Please choose a category and name the assignment.");
            return;
        }
        JsonObject assignment = assignments.get(addAssignment(session.userId, text(body, "resident_id"),
                text(body, "assignment_category_id"), text(body, "name").trim(), text(body, "units_id"), true));
        assignment.addProperty("description", text(body, "description"));
        server.send(exchange, 200, detail(assignment));
    }

    /** The assignment as its detail reads it: its category as an object. */
    private static JsonObject detail(JsonObject assignment) {
        JsonObject detail = assignment.deepCopy();
        detail.add("assignment_category", detail.remove("category"));
        return detail;
    }

    private void assignment(HttpExchange exchange) throws IOException {
        synchronized (server) {
            AppServer.Session session = server.authorized(exchange);
            if (session == null) {
                return;
            }
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/api/assignments/categories")) {
                JsonArray list = new JsonArray();
                assignmentCategories.forEach((id, name) -> {
                    JsonObject category = new JsonObject();
                    category.addProperty("_id", id);
                    category.addProperty("name", name);
                    list.add(category);
                });
                JsonObject answer = new JsonObject();
                answer.add("data", list);
                server.send(exchange, 200, answer);
                return;
            }
            if (path.equals("/api/assignments") && exchange.getRequestMethod().equals("POST")) {
                createAssignment(exchange, session, server.readBody(exchange));
                return;
            }
            if (path.startsWith("/api/assignments/")) {
                JsonObject assignment = assignments.get(path.substring("/api/assignments/".length()));
                if (assignment == null || !visible(session, assignment)) {
                    server.error(exchange, 404, "not_found", "This assignment does not exist.", null);
                    return;
                }
                server.send(exchange, 200, detail(assignment));
                return;
            }
            Map<String, String> query = query(exchange);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject assignment : assignments.values()) {
                if (visible(session, assignment) && matches(assignment, query)) {
                    found.add(0, assignment);
                }
            }
            int page = Integer.parseInt(query.getOrDefault("page", "1"));
            int perPage = Integer.parseInt(query.getOrDefault("per_page", "10"));
            JsonObject answer = new JsonObject();
            answer.add("data", AppServer.page(found, page, perPage));
            server.send(exchange, 200, answer);
        }
    }

    private boolean visible(AppServer.Session session, JsonObject assignment) {
        return staff.contains(session.userId) || text(assignment, "resident_id").equals(session.userId);
    }

    private static boolean matches(JsonObject assignment, Map<String, String> query) {
        String[][] filters = {{"filters[units_id]", "units_id"}, {"filters[service_number]", "service_number"},
                {"filters[status]", "status"}, {"filters[_id]", "_id"}};
        for (String[] filter : filters) {
            if (query.containsKey(filter[0]) && !query.get(filter[0]).equals(text(assignment, filter[1]))) {
                return false;
            }
        }
        String category = query.get("filters[assignment_category_id]");
        return category == null || category.equals(text(assignment.getAsJsonObject("category"), "_id"));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length == 2 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /** Adds a labor rate of the property: dollars an hour, tax and markup percentages (applied when the flags say so). */
    public void addLaborRate(String id, String name, double rate, double tax, boolean taxable, double markup, boolean markupApplies) {
        synchronized (server) {
            JsonObject labor = new JsonObject();
            labor.addProperty("_id", id);
            labor.addProperty("labor", name);
            labor.addProperty("rate", rate);
            labor.addProperty("tax", tax);
            labor.addProperty("is_taxable", taxable);
            labor.addProperty("markup_rate", markup);
            labor.addProperty("is_markup_rate", markupApplies);
            laborRates.put(id, labor);
        }
    }

    /** The unit pays another price for the labor. */
    public void addUnitExceptionPrice(String unitId, String laborRateId, double rate, double tax, double markup) {
        synchronized (server) {
            JsonObject price = new JsonObject();
            price.addProperty("rate", rate);
            price.addProperty("tax", tax);
            price.addProperty("markup", markup);
            exceptionPrices.put(unitId + "/" + laborRateId, price);
        }
    }

    private void laborRates(HttpExchange exchange) throws IOException {
        synchronized (server) {
            if (server.authorized(exchange) == null) {
                return;
            }
            JsonArray list = new JsonArray();
            laborRates.values().forEach(list::add);
            JsonObject data = new JsonObject();
            data.add("result", list);
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            server.send(exchange, 200, answer);
        }
    }

    private void exceptionPrice(HttpExchange exchange) throws IOException {
        synchronized (server) {
            if (server.authorized(exchange) == null) {
                return;
            }
            Matcher matcher = Pattern.compile("/api/units/([^/]+)/(?:labors|material-categories/[^/]+/materials)/([^/]+)/exception-price")
                    .matcher(exchange.getRequestURI().getPath());
            JsonObject price = matcher.matches() ? exceptionPrices.get(matcher.group(1) + "/" + matcher.group(2)) : null;
            JsonObject answer = new JsonObject();
            answer.addProperty("msg", price == null ? "No exception price for this unit" : "Exception price");
            if (price != null) {
                answer.add("data", price);
            }
            server.send(exchange, 200, answer);
        }
    }

    /** Adds a material of the catalogue, in its category: unit cost, tax and markup percentages. */
    public void addMaterial(String categoryId, String categoryName, String id, String name, double unitCost, double tax,
                            boolean taxable, double markup, boolean markupApplies) {
        synchronized (server) {
            JsonObject category = materialCategories.get(categoryId);
            if (category == null) {
                category = new JsonObject();
                category.addProperty("_id", categoryId);
                category.addProperty("name", categoryName);
                category.add("materials", new JsonArray());
                materialCategories.put(categoryId, category);
            }
            JsonObject material = new JsonObject();
            material.addProperty("_id", id);
            material.addProperty("name", name);
            material.addProperty("material_category_id", categoryId);
            material.addProperty("unit_cost", unitCost);
            material.addProperty("tax", tax);
            material.addProperty("is_taxable", taxable);
            material.addProperty("markup_rate", markup);
            material.addProperty("is_markup_rate", markupApplies);
            category.getAsJsonArray("materials").add(material);
            materials.put(id, material);
        }
    }

    private void materialCategories(HttpExchange exchange) throws IOException {
        synchronized (server) {
            if (server.authorized(exchange) == null) {
                return;
            }
            JsonArray list = new JsonArray();
            materialCategories.values().forEach(list::add);
            JsonObject data = new JsonObject();
            data.add("result", list);
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            server.send(exchange, 200, answer);
        }
    }

    /** Adds or edits a material of a work order in progress: its costs come from the catalogue this server holds. */
    private void saveMaterial(HttpExchange exchange, AppServer.Session session, JsonObject wo, String lineId, JsonObject body) throws IOException {
        JsonObject material = materials.get(text(body, "material_id"));
        double quantity = amount(body, "quantity");
        if (wo.get("work_order_status").getAsInt() != IN_PROGRESS) {
            refuse(exchange, "Materials can only be added to a work order in progress.");
            return;
        }
        if (material == null || Double.isNaN(quantity) || quantity < 1) {
            refuse(exchange, "Please choose a material and a quantity of at least 1.");
            return;
        }
        if (!wo.has("materials")) {
            wo.add("materials", new JsonArray());
        }
        JsonObject line = null;
        for (JsonElement element : wo.getAsJsonArray("materials")) {
            if (text(element.getAsJsonObject(), "_id").equals(lineId)) {
                line = element.getAsJsonObject();
            }
        }
        if (lineId != null && line == null) {
            server.error(exchange, 404, "not_found", "This material does not exist.", null);
            return;
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("_id", String.format(Locale.US, "mat%04d", nextLabor++));
            line.addProperty("created", now());
            JsonObject user = person(session.userId);
            user.addProperty("user_display_name", (text(user, "firstname") + " " + text(user, "lastname")).trim());
            line.add("added_by_user", user);
            wo.getAsJsonArray("materials").add(line);
        }
        JsonObject exception = exceptionPrices.get(text(wo, "units_id") + "/" + text(material, "_id"));
        double unitCost = exception != null ? exception.get("rate").getAsDouble() : material.get("unit_cost").getAsDouble();
        double cost = quantity * unitCost;
        double taxPercentage = amount(body, "basic_tax_percentage") > 0 && charged(body, "material_cost", "basic_tax_amount", "markup_tax_amount")
                && material.get("is_taxable").getAsBoolean()
                ? (exception != null ? exception : material).get("tax").getAsDouble() : 0;
        double markupPercentage = amount(body, "markup_tax_percentage") > 0 && charged(body, "material_cost", "markup_tax_amount", "basic_tax_amount")
                && material.get("is_markup_rate").getAsBoolean()
                ? (exception != null ? exception.get("markup") : material.get("markup_rate")).getAsDouble() : 0;
        line.addProperty("material_id", text(material, "_id"));
        line.add("material", material.deepCopy());
        line.addProperty("quantity", quantity);
        line.addProperty("unit_cost", unitCost);
        line.addProperty("material_cost", cost);
        line.addProperty("basic_tax_percentage", taxPercentage);
        line.addProperty("basic_tax_amount", cost * taxPercentage / 100);
        line.addProperty("markup_tax_percentage", markupPercentage);
        line.addProperty("markup_tax_amount", cost * markupPercentage / 100);
        line.addProperty("total_cost", cost * (1 + (taxPercentage + markupPercentage) / 100));
        line.addProperty("is_billable", body != null && body.has("is_billable") && body.get("is_billable").getAsBoolean());
        updateAmountDue(wo);
        answer(exchange, wo, lineId == null ? "Material added" : "Material updated");
    }

    /** Adds or edits a labor of a work order in progress: its costs come from the rate this server holds. */
    private void saveLabor(HttpExchange exchange, AppServer.Session session, JsonObject wo, String laborId, JsonObject body) throws IOException {
        JsonObject rate = laborRates.get(text(body, "labor_rate_id"));
        double hours = amount(body, "hours");
        if (wo.get("work_order_status").getAsInt() != IN_PROGRESS) {
            refuse(exchange, "Labor can only be added to a work order in progress.");
            return;
        }
        if (rate == null || Double.isNaN(hours) || hours <= 0) {
            refuse(exchange, "Please choose a labor rate and the time spent.");
            return;
        }
        if (!wo.has("labors")) {
            wo.add("labors", new JsonArray());
        }
        JsonObject labor = null;
        for (JsonElement element : wo.getAsJsonArray("labors")) {
            if (text(element.getAsJsonObject(), "_id").equals(laborId)) {
                labor = element.getAsJsonObject();
            }
        }
        if (laborId != null && labor == null) {
            server.error(exchange, 404, "not_found", "This labor does not exist.", null);
            return;
        }
        if (labor == null) {
            labor = new JsonObject();
            labor.addProperty("_id", String.format(Locale.US, "lab%04d", nextLabor++));
            labor.addProperty("created", now());
            JsonObject user = person(session.userId);
            user.addProperty("user_display_name", (text(user, "firstname") + " " + text(user, "lastname")).trim());
            labor.add("added_by_user", user);
            wo.getAsJsonArray("labors").add(labor);
        }
        JsonObject exception = exceptionPrices.get(text(wo, "units_id") + "/" + text(rate, "_id"));
        JsonObject price = exception != null ? exception : rate;
        double perHour = price.get("rate").getAsDouble();
        double cost = hours * perHour;
        double taxPercentage = amount(body, "basic_tax_percentage") > 0 && charged(body, "labor_cost", "basic_tax_amount", "markup_tax_amount")
                && rate.get("is_taxable").getAsBoolean()
                ? price.get("tax").getAsDouble() : 0;
        double markupPercentage = amount(body, "markup_tax_percentage") > 0 && charged(body, "labor_cost", "markup_tax_amount", "basic_tax_amount")
                && rate.get("is_markup_rate").getAsBoolean()
                ? price.get(exception != null ? "markup" : "markup_rate").getAsDouble() : 0;
        labor.add("labor_rate", rate.deepCopy());
        labor.addProperty("labor_rate_id", text(rate, "_id"));
        labor.addProperty("hours", hours);
        labor.addProperty("rate", perHour);
        labor.addProperty("labor_cost", cost);
        labor.addProperty("basic_tax_percentage", taxPercentage);
        labor.addProperty("basic_tax_amount", cost * taxPercentage / 100);
        labor.addProperty("markup_tax_percentage", markupPercentage);
        labor.addProperty("markup_tax_amount", cost * markupPercentage / 100);
        labor.addProperty("total_cost", cost * (1 + (taxPercentage + markupPercentage) / 100));
        labor.addProperty("is_billable", body != null && body.has("is_billable") && body.get("is_billable").getAsBoolean());
        labor.addProperty("notes", text(body, "notes"));
        updateAmountDue(wo);
        answer(exchange, wo, laborId == null ? "Labor added" : "Labor updated");
    }

    private void deleteLine(HttpExchange exchange, JsonObject wo, String kind, String lineId) throws IOException {
        JsonArray ids = new JsonArray();
        ids.add(lineId);
        if (!wo.has(kind) || remove(wo.getAsJsonArray(kind), ids) == 0) {
            server.error(exchange, 404, "not_found", "This line does not exist.", null);
            return;
        }
        updateAmountDue(wo);
        JsonObject data = new JsonObject();
        data.addProperty("amount_due", wo.get("amount_due").getAsDouble());
        JsonObject answer = new JsonObject();
        answer.addProperty("msg", kind.equals("labors") ? "Labor deleted" : "Material deleted");
        answer.add("data", data);
        server.send(exchange, 200, answer);
    }

    /** The amount due is the total of the billable labors and materials. */
    private static void updateAmountDue(JsonObject wo) {
        double due = 0;
        for (String kind : new String[] {"labors", "materials"}) {
            if (wo.has(kind)) {
                for (JsonElement element : wo.getAsJsonArray(kind)) {
                    JsonObject line = element.getAsJsonObject();
                    if (line.has("is_billable") && line.get("is_billable").getAsBoolean()) {
                        due += line.get("total_cost").getAsDouble();
                    }
                }
            }
        }
        wo.addProperty("amount_due", due);
    }

    private void workOrder(HttpExchange exchange) throws IOException {
        synchronized (server) {
            AppServer.Session session = server.authorized(exchange);
            if (session == null) {
                return;
            }
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.equals("/api/workorders/estimate-approval") && method.equals("POST")) {
                approveEstimate(exchange, server.readBody(exchange));
                return;
            }
            if (path.equals("/api/workorders/categories") && method.equals("GET")) {
                JsonObject answer = new JsonObject();
                answer.add("data", categories.deepCopy());
                server.send(exchange, 200, answer);
                return;
            }
            if (path.equals("/api/workorders") && method.equals("POST")) {
                create(exchange, session, server.readBody(exchange));
                return;
            }
            if (path.equals("/api/workorders") && method.equals("GET")) {
                list(exchange);
                return;
            }
            Matcher matcher = PATH.matcher(path);
            JsonObject wo = matcher.matches() ? workOrders.get(matcher.group(1)) : null;
            if (wo == null) {
                server.error(exchange, 404, "not_found", "This work order does not exist.", null);
                return;
            }
            String action = matcher.group(2);
            if (action == null && method.equals("GET")) {
                answer(exchange, wo, null);
            } else if (action == null && method.equals("PUT")) {
                update(exchange, wo, server.readBody(exchange));
            } else if ("labors".equals(action) && method.equals("POST")) {
                saveLabor(exchange, session, wo, null, server.readBody(exchange));
            } else if (action != null && action.startsWith("labors/") && method.equals("PUT")) {
                saveLabor(exchange, session, wo, action.substring("labors/".length()), server.readBody(exchange));
            } else if (action != null && action.startsWith("labors/") && method.equals("DELETE")) {
                deleteLine(exchange, wo, "labors", action.substring("labors/".length()));
            } else if ("materials".equals(action) && method.equals("POST")) {
                saveMaterial(exchange, session, wo, null, server.readBody(exchange));
            } else if (action != null && action.startsWith("materials/") && method.equals("PUT")) {
                saveMaterial(exchange, session, wo, action.substring("materials/".length()), server.readBody(exchange));
            } else if (action != null && action.startsWith("materials/") && method.equals("DELETE")) {
                deleteLine(exchange, wo, "materials", action.substring("materials/".length()));
            } else if ("attachments".equals(action) && method.equals("POST")) {
                addAttachments(exchange, wo);
            } else if (method.equals("POST") && action != null) {
                change(exchange, session, wo, action,
                        action.equals("attachments/delete") || action.equals("decline") || action.equals("tenant-decline")
                                || action.equals("close") || action.equals("payment-report") ? server.readBody(exchange) : null);
            } else {
                server.error(exchange, 404, "not_found", "Unknown call.", null);
            }
        }
    }

    private void change(HttpExchange exchange, AppServer.Session session, JsonObject wo, String action, JsonObject body)
            throws IOException {
        int status = wo.get("work_order_status").getAsInt();
        switch (action) {
            case "start":
                if (status != PENDING && status != CLOSED && status != COMPLETED) {
                    refuse(exchange, "This work order cannot be started.");
                    return;
                }
                boolean reopen = status != PENDING;
                wo.addProperty("work_order_status", IN_PROGRESS);
                wo.addProperty(reopen ? "reopened_date" : "started_date", now());
                wo.add(reopen ? "reopened_by" : "started_by", person(session.userId));
                answer(exchange, wo, reopen ? "Reopened" : "Accepted");
                return;
            case "complete":
                if (status != IN_PROGRESS) {
                    refuse(exchange, "Only a work order in progress can be completed.");
                    return;
                }
                wo.addProperty("work_order_status", COMPLETED);
                answer(exchange, wo, "Completed");
                return;
            case "approve":
            case "decline":
                if (status != APPROVAL_PENDING) {
                    refuse(exchange, "This work order is not waiting for approval.");
                    return;
                }
                if (action.equals("decline") && text(body, "wo_decline_reason").isEmpty()) {
                    refuse(exchange, "Please give the reason of the decline.");
                    return;
                }
                wo.addProperty("approval_status", action.equals("approve") ? 2 : 3);
                wo.addProperty("approve_action_date", now());
                wo.addProperty("work_order_status", action.equals("approve") ? PENDING : CLOSED);
                if (action.equals("decline")) {
                    wo.addProperty("wo_decline_reason", text(body, "wo_decline_reason"));
                }
                answer(exchange, wo, action.equals("approve") ? "Approved" : "Declined");
                return;
            case "tenant-approve":
            case "tenant-decline":
                if (status != TENANT_APPROVAL) {
                    refuse(exchange, "This work order is not waiting for your approval.");
                    return;
                }
                if (action.equals("tenant-decline") && text(body, "wo_decline_reason").isEmpty()) {
                    refuse(exchange, "Please give the reason of the decline.");
                    return;
                }
                wo.addProperty("work_order_status", action.equals("tenant-approve") ? PENDING : CLOSED);
                if (action.equals("tenant-decline")) {
                    wo.addProperty("wo_decline_reason", text(body, "wo_decline_reason"));
                }
                answer(exchange, wo, action.equals("tenant-approve") ? "Approved" : "Declined");
                return;
            case "close":
            case "payment-report":
                double due = amount(body, "amount_due");
                double paid = amount(body, "amount_paid");
                if (Double.isNaN(due) || Double.isNaN(paid) || paid > due) {
                    refuse(exchange, "The amount paid cannot be more than the amount due.");
                    return;
                }
                if (action.equals("close") && status == CLOSED) {
                    refuse(exchange, "This work order is already closed.");
                    return;
                }
                wo.addProperty("amount_due", due);
                wo.addProperty("amount_paid", paid);
                wo.addProperty("closure_note", text(body, "closure_note"));
                if (action.equals("close")) {
                    wo.addProperty("work_order_status", CLOSED);
                    wo.addProperty("service_close_date", now());
                    wo.add("closed_by", person(session.userId));
                }
                answer(exchange, wo, action.equals("close") ? "Closed" : "Payment report updated");
                return;
            case "attachments/delete":
                JsonObject data = body == null ? null : body.getAsJsonObject("data");
                int removed = data == null ? 0 : remove(wo.getAsJsonArray("images"), data.getAsJsonArray("imageIds"))
                        + remove(wo.getAsJsonArray("documents"), data.getAsJsonArray("documentIds"));
                if (removed == 0) {
                    refuse(exchange, "No such attachment.");
                    return;
                }
                answer(exchange, wo, "Attachment deleted");
                return;
            default:
                server.error(exchange, 404, "not_found", "Unknown call.", null);
        }
    }

    private void rating(HttpExchange exchange) throws IOException {
        synchronized (server) {
            if (server.authorized(exchange) == null) {
                return;
            }
            JsonObject body = server.readBody(exchange);
            JsonObject wo = workOrders.get(text(body, "service_id"));
            int rating = body != null && body.has("rating") ? body.get("rating").getAsInt() : 0;
            if (wo == null || rating < 1 || rating > 5) {
                refuse(exchange, "Please rate the service from 1 to 5 stars.");
                return;
            }
            wo.addProperty("rating", rating);
            JsonObject answer = new JsonObject();
            answer.addProperty("msg", "Thank you for your rating");
            server.send(exchange, 200, answer);
        }
    }

    private void approveEstimate(HttpExchange exchange, JsonObject body) throws IOException {
        JsonObject wo = workOrders.get(text(body, "service_id"));
        JsonObject estimate = null;
        if (wo != null && wo.has("estimation")) {
            for (JsonElement element : wo.getAsJsonArray("estimation")) {
                if (text(element.getAsJsonObject(), "tasks_id").equals(text(body, "tasks_id"))) {
                    estimate = element.getAsJsonObject();
                }
            }
        }
        int accepted = body != null && body.has("accepted") ? body.get("accepted").getAsInt() : 0;
        JsonObject answer = new JsonObject();
        if (estimate == null || estimate.get("accepted").getAsInt() != 0 || (accepted != 1 && accepted != 2)) {
            answer.addProperty("code", 422);
            answer.addProperty("message", "This estimate cannot be answered.");
        } else {
            estimate.addProperty("accepted", accepted);
            answer.addProperty("code", 200);
            answer.addProperty("message", accepted == 1 ? "Estimate approved" : "Estimate declined");
        }
        server.send(exchange, 200, answer);
    }

    /** Multipart upload: each "images" part becomes an image, each "documents" part a document. */
    private void addAttachments(HttpExchange exchange, JsonObject wo) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = type == null ? null : Pattern.compile("boundary=(.+)").matcher(type);
        if (boundary == null || !boundary.find()) {
            refuse(exchange, "No files were sent.");
            return;
        }
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        Matcher part = Pattern.compile("name=\"(images|documents)\"; filename=\"([^\"]*)\"").matcher(body);
        int added = 0;
        while (part.find()) {
            JsonObject file = new JsonObject();
            String id = String.format(Locale.US, "att%04d", nextAttachment++);
            file.addProperty("_id", id);
            file.addProperty("url", "uploads/" + wo.get("_id").getAsString() + "/" + id + "-" + part.group(2));
            wo.getAsJsonArray(part.group(1)).add(file);
            added++;
        }
        if (added == 0) {
            refuse(exchange, "No files were sent.");
            return;
        }
        answer(exchange, wo, "Attachment added");
    }

    /** Normal and emergency work orders' service category ids (a work order without one is normal). */
    public static final String NORMAL = "5629c4a03949c780667d5c5d", EMERGENCY = "5629c4763949c780667d5c5c";

    /** A page of the work orders the list's filters take, newest first. */
    private void list(HttpExchange exchange) throws IOException {
        Map<String, List<String>> query = AppServer.queryParameters(exchange);
        int page = Integer.parseInt(first(query, "page", "1"));
        int perPage = Integer.parseInt(first(query, "per_page", "10"));
        List<JsonObject> found = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>(workOrders.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject wo = all.get(i);
            String category = text(wo, "services_category_id").isEmpty() ? NORMAL : text(wo, "services_category_id");
            if (takes(query, "filters[services_category_id]", category) && takes(query, "filters[property_id][]", text(wo, "property_id"))
                    && takes(query, "filters[work_order_status][]", text(wo, "work_order_status"))
                    && takes(query, "filters[assigned_to]", text(wo, "assigned_to")) && takes(query, "filters[units_id]", text(wo, "units_id"))
                    && takes(query, "filters[yardi_workorder_id]", text(wo, "yardi_work_order_id"))
                    && takes(query, "filters[service_number]", text(wo, "work_order_id"))
                    && within(text(wo, "created"), first(query, "filters[startdate]", ""), first(query, "filters[enddate]", ""))) {
                JsonObject item = wo.deepCopy();
                item.addProperty("cat_slug", category.equals(EMERGENCY) ? "ewo" : "nwo");
                found.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("results", AppServer.page(found, page, perPage));
        data.addProperty("total", found.size());
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.addProperty("msg", found.isEmpty() ? "No work orders found." : "");
        server.send(exchange, 200, answer);
    }

    private static String first(Map<String, List<String>> query, String name, String fallback) {
        return query.containsKey(name) ? query.get(name).get(0) : fallback;
    }

    /** Whether the date's day (yyyy-MM-dd) lies from the first day to the last (either open when empty). */
    private static boolean within(String date, String from, String to) {
        String day = date.length() >= 10 ? date.substring(0, 10) : date;
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    /** Whether the value is one the query asks for under the name (any, when it asks for none). */
    private static boolean takes(Map<String, List<String>> query, String name, String value) {
        return !query.containsKey(name) || query.get(name).contains(value);
    }

    private void answer(HttpExchange exchange, JsonObject wo, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.add("data", wo.deepCopy());
        if (message != null) {
            answer.addProperty("msg", message);
        }
        server.send(exchange, 200, answer);
    }

    private void refuse(HttpExchange exchange, String message) throws IOException {
        server.error(exchange, 422, "unprocessable", message, null);
    }

    private JsonObject person(String userId) {
        JsonObject user = server.users.get(userId);
        JsonObject person = new JsonObject();
        person.addProperty("firstname", user == null ? "" : text(user, "firstname"));
        person.addProperty("lastname", user == null ? "" : text(user, "lastname"));
        person.addProperty("user_display_name", (text(person, "firstname") + " " + text(person, "lastname")).trim());
        return person;
    }

    private static int remove(JsonArray files, JsonArray ids) {
        if (ids == null) {
            return 0;
        }
        List<JsonElement> gone = new ArrayList<>();
        for (JsonElement file : files) {
            for (JsonElement id : ids) {
                if (text(file.getAsJsonObject(), "_id").equals(id.getAsString())) {
                    gone.add(file);
                }
            }
        }
        gone.forEach(files::remove);
        return gone.size();
    }

    private static String text(JsonObject object, String name) {
        return object != null && object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    /**
     * Whether the app's total charges its amount of a tax or markup: the app sends the rate's percentages and amounts
     * whatever its switches, its total (over its cost) holds only those switched on.
     */
    private static boolean charged(JsonObject body, String cost, String name, String other) {
        double added = amount(body, "total_cost") - amount(body, cost);
        double mine = amount(body, name);
        return mine > 0 && (Math.abs(added - mine) < 0.01 || Math.abs(added - mine - amount(body, other)) < 0.01);
    }

    private static double amount(JsonObject body, String name) {
        try {
            return Double.parseDouble(text(body, name));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
