// Stand-in for the app back end's mobile-access calls (ServerResidentAPI): the door openings that the
// mobile keys report to the access log, kept per user; each user's BluSKY sign-in, and the BluB0X mobile credential,
// which it has the BluB0X cloud stand-in (BluSkyServer) issue under the property's key set. Registered on AppServer's HTTP server.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileAccessRoutes {

    private final AppServer app;
    /** The access-log entries each user's phone sent, by user id, in the order they came. */
    public final Map<String, List<JsonObject>> accessLogs = new HashMap<>();

    /** A user's BluSKY account, as the property manager set it up. */
    public static class BluBoxAccount {
        public final String email;
        public final String password;
        public final String personId;
        public final List<String> cardIds = new ArrayList<>();

        public BluBoxAccount(String email, String password, String personId) {
            this.email = email;
            this.password = password;
            this.personId = personId;
        }
    }

    /** The BluSKY accounts of the users, by user id. */
    public final Map<String, BluBoxAccount> bluBoxAccounts = new HashMap<>();
    /** The BluB0X cloud and the property's key set under which the mobile credentials are issued. */
    public BluSkyServer bluSky;
    public String keySetId;
    public byte[] keySetKey;
    public int facilityCode;
    private int lastCardNumber = 1000;

    MobileAccessRoutes(AppServer app) {
        this.app = app;
    }

    void register(HttpServer server) {
        server.createContext("/api/mobile-access/access-logs", this::saveAccessLog);
        server.createContext("/api/mobile-access/blubox/login-credentials", this::bluBoxLoginCredentials);
        server.createContext("/api/mobile-access/blubox/credentials", this::generateCredentials);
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

    private void bluBoxLoginCredentials(HttpExchange exchange) throws IOException {
        synchronized (app) {
            BluBoxAccount account = bluBoxAccount(exchange);
            if (account == null) {
                return;
            }
            JsonObject data = new JsonObject();
            data.addProperty("email", account.email);
            data.addProperty("password", account.password);
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            app.send(exchange, 200, answer);
        }
    }

    private void generateCredentials(HttpExchange exchange) throws IOException {
        synchronized (app) {
            BluBoxAccount account = bluBoxAccount(exchange);
            if (account == null) {
                return;
            }
            try {
                lastCardNumber++;
                account.cardIds.add(bluSky.issueMobileCredential(account.personId, "Mobile key", facilityCode,
                        lastCardNumber, keySetId, 1, keySetKey));
            } catch (GeneralSecurityException e) {
                app.error(exchange, 500, "credential_not_issued", e.getMessage(), null);
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("card_number", lastCardNumber);
            app.send(exchange, 201, answer);
        }
    }

    /** The signed-in user's BluSKY account, or null once an error has been sent. */
    private BluBoxAccount bluBoxAccount(HttpExchange exchange) throws IOException {
        AppServer.Session session = app.authorized(exchange);
        if (session == null) {
            return null;
        }
        BluBoxAccount account = bluBoxAccounts.get(session.userId);
        if (account == null) {
            app.error(exchange, 404, "no_blubox_account", "You have no BluB0X mobile access at this property.", null);
        }
        return account;
    }
}
