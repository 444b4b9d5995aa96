// Stands in for the BluB0X cloud (BluSKY) that the BluID SDK (com.tordafen.BluIDSDK.api.BluSKYAPI) signs in to and
// takes its person cards from: an in-memory server on 127.0.0.1 with only the calls the SDK makes (login, token refresh,
// person cards of a person). It issues mobile credentials for its key sets. Point the SDK at it with the system
// property "bluid.cloud.url" set to url().
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps users, access tokens, refresh tokens and per-person card lists in concurrent maps that the
 * HTTP handlers and the test-side methods share, and a login or a refresh answers through
 * newSession, which stores a new access token with its expiry time and a new refresh token. A
 * refresh token is removed when it is used, so each one works once, and expireTokens drops only
 * the access tokens, so a client that still holds a refresh token can start a new session. A card
 * read needs a live bearer token and answers only for the signed-in user's own person id, filtered
 * by credentialType when the query gives one.
 */
public final class BluSkyServer {
    /** Mobile credential type of the BluID SDK's CredentialType.TordaFenMobile. */
    public static final int MOBILE_CREDENTIAL_TYPE = 3;

    private static final class User {
        final String password;
        final String personId;

        User(String password, String personId) {
            this.password = password;
            this.personId = personId;
        }
    }

    private static final class Token {
        final String email;
        final long expiresAt;

        Token(String email, long expiresAt) {
            this.email = email;
            this.expiresAt = expiresAt;
        }
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> cards = new ConcurrentHashMap<>();
    private final long tokenLifetimeSeconds;

    public BluSkyServer(long tokenLifetimeSeconds) throws IOException {
        this.tokenLifetimeSeconds = tokenLifetimeSeconds;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/login", this::login);
        server.createContext("/api/v1/token/refresh", this::refresh);
        server.createContext("/api/v1/persons/", this::personCards);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void addUser(String email, String password, String personId) {
        users.put(email.toLowerCase(), new User(password, personId));
        cards.putIfAbsent(personId, new ArrayList<>());
    }

    /** Ends every session, as when the tokens expire. */
    public void expireTokens() {
        accessTokens.clear();
    }

    /**
     * Issues a mobile card for the person: the credential (facility code and card number, big-endian ints) is
     * encrypted with AES-GCM under the key set's key, IV first. Returns the card's id.
     */
    public String issueMobileCredential(String personId, String cardName, int facilityCode, int cardNumber,
                                        String keySetId, int keyIndex, byte[] keySetKey) throws GeneralSecurityException {
        byte[] credential = ByteBuffer.allocate(8).putInt(facilityCode).putInt(cardNumber).array();
        byte[] iv = new byte[12];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keySetKey, "AES"), new GCMParameterSpec(128, iv));
        byte[] encrypted = cipher.doFinal(credential);
        byte[] sealed = ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array();

        JsonObject mobile = new JsonObject();
        mobile.addProperty("KeySetId", keySetId);
        mobile.addProperty("KeyIndex", keyIndex);
        mobile.addProperty("EncryptedCredential", Base64.getEncoder().encodeToString(sealed));
        JsonArray mobiles = new JsonArray();
        mobiles.add(mobile);

        String cardId = UUID.randomUUID().toString();
        JsonObject card = new JsonObject();
        card.addProperty("PersonCardId", UUID.randomUUID().toString());
        card.addProperty("CardName", cardName);
        card.addProperty("CardId", cardId);
        card.addProperty("CardType", MOBILE_CREDENTIAL_TYPE);
        card.addProperty("CardACSystemId", "bluid");
        card.addProperty("CardACSystemName", "BluB0X");
        card.addProperty("InternalCardNumber", cardNumber);
        card.addProperty("ExternalCardNumber", String.valueOf(cardNumber));
        card.addProperty("CardSerialNumber", cardNumber);
        card.addProperty("FacilityCode", facilityCode);
        card.addProperty("IssueCode", 0);
        card.addProperty("Deleted", false);
        card.addProperty("CardActivationStartDateTime", "2024-01-01T00:00:00");
        card.add("EncryptedMobileCredentials", mobiles);
        card.addProperty("CredentialType", MOBILE_CREDENTIAL_TYPE);
        cards.computeIfAbsent(personId, id -> new ArrayList<>()).add(card);
        return cardId;
    }

    private void login(HttpExchange exchange) throws IOException {
        JsonObject body = readBody(exchange);
        String email = body.has("Email") ? body.get("Email").getAsString().toLowerCase() : "";
        User user = users.get(email);
        if (user == null || !body.has("Password") || !user.password.equals(body.get("Password").getAsString())) {
            send(exchange, 400, message("Invalid username or password"));
            return;
        }
        send(exchange, 200, newSession(email));
    }

    private void refresh(HttpExchange exchange) throws IOException {
        JsonObject body = readBody(exchange);
        String email = body.has("refresh_token") ? refreshTokens.remove(body.get("refresh_token").getAsString()) : null;
        if (email == null) {
            send(exchange, 401, message("Refresh token is not valid"));
            return;
        }
        send(exchange, 200, newSession(email));
    }

    // GET /api/v1/persons/{personId}/cards?credentialType=N
    private void personCards(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (!"GET".equals(exchange.getRequestMethod()) || parts.length != 6 || !"cards".equals(parts[5])) {
            send(exchange, 404, message("Not found"));
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Token token = auth != null && auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7)) : null;
        if (token == null || token.expiresAt < System.currentTimeMillis()) {
            send(exchange, 401, message("Login expired"));
            return;
        }
        String personId = parts[4];
        if (!users.get(token.email).personId.equals(personId)) {
            send(exchange, 403, message("Not allowed to read this person's cards"));
            return;
        }
        Integer credentialType = null;
        String query = exchange.getRequestURI().getQuery();
        if (query != null && query.startsWith("credentialType=")) {
            credentialType = Integer.valueOf(query.substring("credentialType=".length()));
        }
        JsonArray answer = new JsonArray();
        for (JsonObject card : cards.getOrDefault(personId, new ArrayList<>())) {
            if (credentialType == null || card.get("CredentialType").getAsInt() == credentialType) answer.add(card);
        }
        send(exchange, 200, answer.toString());
    }

    private String newSession(String email) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new Token(email, System.currentTimeMillis() + tokenLifetimeSeconds * 1000));
        refreshTokens.put(refresh, email);
        JsonObject session = new JsonObject();
        session.addProperty("access_token", access);
        session.addProperty("refresh_token", refresh);
        session.addProperty("expires_in", tokenLifetimeSeconds);
        return session.toString();
    }

    private JsonObject readBody(HttpExchange exchange) throws IOException {
        JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        return body == null ? new JsonObject() : body;
    }

    private static String message(String text) {
        JsonObject object = new JsonObject();
        object.addProperty("message", text);
        return object.toString();
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
