// Stand-in for the app back end's sign-in and sign-up calls (ServerAPI): sign-in with e-mail and
// password (or after an Auth0 sign-in for the e-mails that use it), the Auth0 check, password reset requests, the
// properties and units open to sign-up, registration, the property settings of the signed-in user and the push token.
// Users go into AppServer.users (their passwords into AppServer.passwords); a sign-in opens a session through AppServer.signIn.
// A property holds the settings login and validate-settings send (visitor passes) and whether it signs up through Auth0.
// The login and the property settings carry the property's fields (its integrations) and the user's features.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.util.UUID;

public class AuthRoutes {

    private static final long SESSION_MILLIS = 60 * 60 * 1000L;

    private final AppServer app;
    /** Auth0 application (client id, audience) of the e-mails that sign in through Auth0. */
    private final Map<String, String[]> auth0Emails = new HashMap<>();
    private final Set<String> pendingApproval = new HashSet<>();
    /** Auth0 application (client id, audience) of the properties whose residents sign up through Auth0. */
    private final Map<String, String[]> auth0Properties = new HashMap<>();
    private final Map<String, JsonObject> properties = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> units = new HashMap<>();
    /** The e-mails a password reset link was sent to, in order. */
    public final List<String> resetRequests = new ArrayList<>();
    /** The push token each user's phone sent last. */
    public final Map<String, String> deviceTokens = new HashMap<>();

    AuthRoutes(AppServer app) {
        this.app = app;
    }

    void register(HttpServer server) {
        server.createContext("/api/auth/login", this::login);
        server.createContext("/api/auth/check-auth0", this::checkAuth0);
        server.createContext("/api/auth/forgot-password", this::forgotPassword);
        server.createContext("/api/auth/register", this::registerUser);
        server.createContext("/api/signup/properties", this::signUpProperties);
        server.createContext("/api/validate-settings", this::validateSettings);
        server.createContext("/api/users/device-token", this::deviceToken);
    }

    /** A property residents can sign up to (or not, with the message the property manager gives). */
    public void addProperty(String propertyId, String name, boolean approvalRequired, String signUpDisabledMessage) {
        synchronized (app) {
            JsonObject property = new JsonObject();
            property.addProperty("id", propertyId);
            property.addProperty("name", name);
            property.addProperty("signup_approval_required", approvalRequired);
            property.addProperty("is_signup_disabled", signUpDisabledMessage != null);
            property.addProperty("signup_integration_custom_message", signUpDisabledMessage);
            property.addProperty("enable_call_for_visitor", false);
            property.addProperty("enable_call_for_visitor_video", false);
            properties.put(propertyId, property);
            units.put(propertyId, new LinkedHashMap<>());
        }
    }

    /** The stored property (the settings login and validate-settings send); tests set fields on it. */
    public JsonObject property(String propertyId) {
        synchronized (app) {
            return properties.get(propertyId);
        }
    }

    /** The property's visitor passes: how many days ahead they may reach, and whether a pass may hold several visits. */
    public void setVisitorSettings(String propertyId, int passValidityDays, boolean multipleVisits) {
        synchronized (app) {
            properties.get(propertyId).addProperty("visitor_pass_validity", passValidityDays);
            properties.get(propertyId).addProperty("allow_multiple_visits", multipleVisits);
        }
    }

    /** The property's residents sign up through Auth0, with this Auth0 application (client id null: they don't). */
    public void setAuth0SignUp(String propertyId, String clientId, String audience) {
        synchronized (app) {
            if (clientId != null) {
                auth0Properties.put(propertyId, new String[]{clientId, audience});
            } else {
                auth0Properties.remove(propertyId);
            }
        }
    }

    public void addUnit(String propertyId, String unitId, String unitNumber) {
        synchronized (app) {
            units.get(propertyId).put(unitId, unitNumber);
        }
    }

    /** The user lives in the unit of their property (sent with the user at login: units_id, unit_number). */
    public void setUnit(String userId, String unitId) {
        synchronized (app) {
            JsonObject user = app.users.get(userId);
            user.addProperty("units_id", unitId);
            user.addProperty("unit_number", units.get(user.get("property_id").getAsString()).get(unitId));
        }
    }

    /** A user of the property (user type 4: resident, 3: staff) with the password that signs them in. */
    public void addUser(String userId, String email, String password, String firstname, String lastname,
                        int userTypeId, String propertyId) {
        synchronized (app) {
            JsonObject user = new JsonObject();
            user.addProperty("id", userId);
            user.addProperty("email", email);
            user.addProperty("firstname", firstname);
            user.addProperty("lastname", lastname);
            user.addProperty("user_type_id", userTypeId);
            user.addProperty("symbol_name", (firstname.substring(0, 1) + lastname.substring(0, 1)).toUpperCase());
            user.addProperty("colour", "#3d5a80");
            user.addProperty("property_id", propertyId);
            user.addProperty("permission_to_enter_visitor", false);
            app.users.put(userId, user);
            app.passwords.put(userId, password);
        }
    }

    /** A feature (service category, e.g. "mob_access_key", "qrrsvt") of the user, sent with the user at login in service_category_data. */
    public void addFeature(String userId, String featureId, String slug) {
        synchronized (app) {
            JsonObject user = app.users.get(userId);
            if (!user.has("service_category_data")) {
                user.add("service_category_data", new JsonArray());
            }
            JsonObject feature = new JsonObject();
            feature.addProperty("id", featureId);
            feature.addProperty("slug", slug);
            user.getAsJsonArray("service_category_data").add(feature);
        }
    }

    /** The e-mail signs in through Auth0, with this Auth0 application. */
    public void useAuth0(String email, String clientId, String audience) {
        synchronized (app) {
            auth0Emails.put(email.toLowerCase(), new String[]{clientId, audience});
        }
    }

    /** The property manager approves a user who signed up. */
    public void approve(String userId) {
        synchronized (app) {
            pendingApproval.remove(userId);
        }
    }

    /** The user with the e-mail, or null. */
    public JsonObject userByEmail(String email) {
        synchronized (app) {
            for (JsonObject user : app.users.values()) {
                if (user.has("email") && user.get("email").getAsString().equalsIgnoreCase(email)) {
                    return user;
                }
            }
            return null;
        }
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body == null ? null : body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private void login(HttpExchange exchange) throws IOException {
        synchronized (app) {
            JsonObject body = app.readBody(exchange);
            String email = text(body, "email");
            JsonObject user = email == null ? null : userByEmail(email);
            String userId = user == null ? null : user.get("id").getAsString();
            boolean viaAuth0 = text(body, "access_token") != null;
            boolean valid = user != null && (viaAuth0 ? auth0Emails.containsKey(email.toLowerCase())
                    : String.valueOf(text(body, "password")).equals(app.passwords.get(userId)));
            if (!valid) {
                app.error(exchange, 422, "invalid_credentials", "The e-mail or password is incorrect.", null);
                return;
            }
            if (pendingApproval.contains(userId)) {
                app.error(exchange, 403, "approval_pending", "Your property manager has not approved your account yet.", null);
                return;
            }
            if (text(body, "device_token") != null) {
                deviceTokens.put(userId, text(body, "device_token"));
            }
            AppServer.Session session = app.signIn(userId, SESSION_MILLIS);
            JsonObject data = new JsonObject();
            data.addProperty("token", session.token);
            data.addProperty("refresh_token", session.refreshToken);
            data.addProperty("expires_at", session.expiresAt);
            data.add("user", user);
            data.add("property", properties.get(user.get("property_id").getAsString()));
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            app.send(exchange, 200, answer);
        }
    }

    private void checkAuth0(HttpExchange exchange) throws IOException {
        synchronized (app) {
            String email = java.net.URLDecoder.decode(AppServer.queryParameter(exchange, "email", ""), "UTF-8");
            if (userByEmail(email) == null) {
                app.error(exchange, 404, "user_not_found", "No account uses this e-mail.", null);
                return;
            }
            String[] auth0 = auth0Emails.get(email.toLowerCase());
            JsonObject data = new JsonObject();
            data.addProperty("is_auth0_enabled", auth0 != null);
            if (auth0 != null) {
                JsonObject config = new JsonObject();
                config.addProperty("client_id", auth0[0]);
                config.addProperty("audience", auth0[1]);
                data.add("config", config);
            }
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            app.send(exchange, 200, answer);
        }
    }

    private void forgotPassword(HttpExchange exchange) throws IOException {
        synchronized (app) {
            String email = text(app.readBody(exchange), "email");
            if (email == null || userByEmail(email) == null) {
                app.error(exchange, 404, "user_not_found", "No account uses this e-mail.", null);
                return;
            }
            resetRequests.add(email);
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "We sent a link to reset your password to " + email + ".");
            app.send(exchange, 200, answer);
        }
    }

    /** /api/signup/properties and /api/signup/properties/{id}/units */
    private void signUpProperties(HttpExchange exchange) throws IOException {
        synchronized (app) {
            String[] path = exchange.getRequestURI().getPath().split("/");
            JsonObject list = new JsonObject();
            JsonArray results = new JsonArray();
            if (path.length == 6 && path[5].equals("units")) {
                Map<String, String> propertyUnits = units.get(path[4]);
                if (propertyUnits == null) {
                    app.error(exchange, 404, "property_not_found", "This property does not exist.", null);
                    return;
                }
                for (Map.Entry<String, String> unit : propertyUnits.entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("_id", unit.getKey());
                    item.addProperty("unit_number", unit.getValue());
                    results.add(item);
                }
            } else {
                for (JsonObject property : properties.values()) {
                    JsonObject item = property.deepCopy();
                    item.add("_id", item.remove("id"));
                    JsonObject auth0 = new JsonObject();
                    String[] application = auth0Properties.get(property.get("id").getAsString());
                    auth0.addProperty("enabled", application != null);
                    if (application != null) {
                        auth0.addProperty("client_id", application[0]);
                        auth0.addProperty("audience", application[1]);
                    }
                    item.add("auth0", auth0);
                    results.add(item);
                }
                list.addProperty("count", results.size());
            }
            list.add("results", results);
            JsonObject answer = new JsonObject();
            answer.add("data", list);
            app.send(exchange, 200, answer);
        }
    }

    private void registerUser(HttpExchange exchange) throws IOException {
        synchronized (app) {
            JsonObject body = app.readBody(exchange);
            String propertyId = text(body, "property_id");
            JsonObject property = propertyId == null ? null : properties.get(propertyId);
            if (property == null || property.get("is_signup_disabled").getAsBoolean()
                    || !units.get(propertyId).containsKey(text(body, "units_id"))) {
                app.error(exchange, 422, "invalid_unit", "Please pick your property and unit again.", null);
                return;
            }
            String email = text(body, "email");
            if (email == null || userByEmail(email) != null) {
                app.error(exchange, 422, "email_taken", "An account already uses this e-mail.", null);
                return;
            }
            String userId = UUID.randomUUID().toString();
            addUser(userId, email, text(body, "password"), text(body, "firstname"), text(body, "lastname"),
                    body.get("user_type_id").getAsInt(), propertyId);
            app.users.get(userId).addProperty("units_id", text(body, "units_id"));
            app.users.get(userId).addProperty("unit_number", units.get(propertyId).get(text(body, "units_id")));
            if (text(body, "password") == null && auth0Properties.containsKey(propertyId)) {
                // registered by the property's Auth0 application (no password here): the e-mail signs in through it
                auth0Emails.put(email.toLowerCase(), auth0Properties.get(propertyId));
            }
            boolean approval = property.get("signup_approval_required").getAsBoolean();
            if (approval) {
                pendingApproval.add(userId);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 200);
            answer.addProperty("message", approval
                    ? "Thanks for signing up. You can log in once your property manager approves your account."
                    : "Your account is ready. You can log in now.");
            app.send(exchange, 200, answer);
        }
    }

    private void validateSettings(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) {
                return;
            }
            JsonObject answer = new JsonObject();
            answer.add("data", properties.get(app.users.get(session.userId).get("property_id").getAsString()));
            app.send(exchange, 200, answer);
        }
    }

    private void deviceToken(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) {
                return;
            }
            deviceTokens.put(session.userId, text(app.readBody(exchange), "device_token"));
            app.send(exchange, 200, new JsonObject());
        }
    }
}
