// Stand-in for the app back end's mobile-access calls (ServerResidentAPI, issue 19): the door openings that the
// mobile keys report to the access log, kept per user. Registered on AppServer's HTTP server.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileAccessRoutes {

    private final AppServer app;
    /** The access-log entries each user's phone sent, by user id, in the order they came. */
    public final Map<String, List<JsonObject>> accessLogs = new HashMap<>();

    MobileAccessRoutes(AppServer app) {
        this.app = app;
    }

    void register(HttpServer server) {
        server.createContext("/api/mobile-access/access-logs", this::saveAccessLog);
    }

    private void saveAccessLog(HttpExchange exchange) throws IOException {
        synchronized (app) {
            AppServer.Session session = app.authorized(exchange);
            if (session == null) {
                return;
            }
            JsonObject log = app.readBody(exchange);
            if (log == null || !log.has("platformType")) {
                app.error(exchange, 422, "invalid_access_log", "The access log needs its platform.", null);
                return;
            }
            List<JsonObject> logs = accessLogs.computeIfAbsent(session.userId, id -> new ArrayList<>());
            logs.add(log);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", logs.size());
            app.send(exchange, 201, answer);
        }
    }
}
