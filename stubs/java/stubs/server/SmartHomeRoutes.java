// Stand-in for the app back end's OpenPath and IOTAS calls (ServerResidentAPI): it registers the signed-in
// resident with the property's OpenPath organisation (the OpenPathCloud stand-in; the resident gets the entries the
// property gives its residents) and has the cloud issue set-up mobile tokens for the registered ones; it gives the
// property's IOTAS client id and secret. Registered on AppServer's HTTP server.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartHomeRoutes {

    private final AppServer app;
    /** The property's OpenPath organisation and the entries its residents get. */
    public OpenPathCloud openPath;
    public final List<Integer> residentEntries = new ArrayList<>();
    /** The OpenPath user of each registered app user, by app user id. */
    public final Map<String, Integer> openPathUsers = new HashMap<>();
    /** The property's IOTAS app (null: the property has no IOTAS). */
    public String iotasClientId;
    public String iotasClientSecret;

    SmartHomeRoutes(AppServer app) {
        this.app = app;
    }

    void register(HttpServer server) {
        server.createContext("/api/mobile-access/openpath/register", this::registerOnOpenPath);
        server.createContext("/api/mobile-access/openpath/token", this::openPathToken);
        server.createContext("/api/mobile-access/iotas/config", this::iotasConfig);
    }

    private void registerOnOpenPath(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) {
                return;
            }
            JsonObject user = app.users.get(session.userId);
            String email = user != null && user.has("email") ? user.get("email").getAsString() : null;
            if (openPath == null || email == null) {
                app.error(exchange, 422, "openpath_not_available", "OpenPath is not set up for your property.", null);
                return;
            }
            int openPathUser = openPath.addUser(email, residentEntries.toArray(new Integer[0]));
            openPathUsers.put(session.userId, openPathUser);
            sendToken(exchange, openPathUser);
        }
    }

    private void openPathToken(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) {
                return;
            }
            Integer openPathUser = openPathUsers.get(session.userId);
            if (openPath == null || openPathUser == null) {
                app.error(exchange, 422, "openpath_user_not_registered", "You are not registered on OpenPath.", null);
                return;
            }
            sendToken(exchange, openPathUser);
        }
    }

    private void sendToken(HttpExchange exchange, int openPathUser) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("token", openPath.issueSetupToken(openPathUser));
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        app.send(exchange, 200, answer);
    }

    private void iotasConfig(HttpExchange exchange) throws IOException {
        synchronized (app) {
            if (app.authorized(exchange) == null) {
                return;
            }
            if (iotasClientId == null) {
                app.error(exchange, 422, "iotas_not_available", "Smart home is not set up for your property.", null);
                return;
            }
            JsonObject data = new JsonObject();
            data.addProperty("client_id", iotasClientId);
            data.addProperty("client_secret", iotasClientSecret);
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            app.send(exchange, 200, answer);
        }
    }
}
