// Stand-in for the app back end's profile calls (ServerAPI): the signed-in user's profile and settings read
// from and written to AppServer.users, the avatar, the QR code, the package pin code, the password and sign-out.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ProfileRoutes {

    /** The profile fields a user may change (the settings are the booleans). */
    private static final String[] TEXT_FIELDS = {"firstname", "lastname", "email", "phone_no"};
    private static final String[] SETTINGS = {"available_for_chat", "available_for_group_chat", "enable_call_for_visitor",
            "enable_call_for_visitor_video", "allowed_in_kiosk"};

    private final AppServer app;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final Set<String> signedOutTokens = new HashSet<>();

    ProfileRoutes(AppServer app) {
        this.app = app;
    }

    void register(HttpServer server) {
        server.createContext("/api/users/profile", this::profile);
        server.createContext("/api/users/profile-picture", this::profilePicture);
        server.createContext("/api/users/avatar/", this::avatar);
        server.createContext("/api/users/qr-code", this::qrCode);
        server.createContext("/api/users/package-pin-code", this::packagePinCode);
        server.createContext("/api/users/change-password", this::changePassword);
        server.createContext("/api/auth/logout", this::logout);
    }

    /** A user the server knows, with the password that signs them in. */
    public void addUser(String userId, String firstname, String lastname, String email, String phone, String password) {
        synchronized (app) {
            JsonObject user = new JsonObject();
            user.addProperty("id", userId);
            user.addProperty("firstname", firstname);
            user.addProperty("lastname", lastname);
            user.addProperty("email", email);
            user.addProperty("phone_no", phone);
            app.users.put(userId, user);
            app.passwords.put(userId, password);
        }
    }

    /** The user as the server holds them now. */
    public JsonObject user(String userId) {
        synchronized (app) {
            return app.users.get(userId).deepCopy();
        }
    }

    public byte[] avatar(String userId) {
        synchronized (app) {
            return avatars.get(userId);
        }
    }

    public boolean passwordIs(String userId, String password) {
        synchronized (app) {
            return password.equals(app.passwords.get(userId));
        }
    }

    /** The signed-in user of the request, or null once an error has been sent. */
    private JsonObject signedInUser(HttpExchange exchange) throws IOException {
        AppServer.Session session = app.authorized(exchange);
        if (session == null) {
            return null;
        }
        JsonObject user = app.users.get(session.userId);
        if (signedOutTokens.contains(session.token) || user == null) {
            app.error(exchange, 401, "unauthorized", "Please sign in.", "logout");
            return null;
        }
        return user;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private void done(HttpExchange exchange, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("message", message);
        app.send(exchange, 200, answer);
    }

    private void profile(HttpExchange exchange) throws IOException {
        synchronized (app) {
            JsonObject user = signedInUser(exchange);
            if (user == null) {
                return;
            }
            if ("GET".equals(exchange.getRequestMethod())) {
                JsonObject answer = new JsonObject();
                answer.add("result", user.deepCopy());
                app.send(exchange, 200, answer);
                return;
            }
            JsonObject body = app.readBody(exchange);
            for (String field : new String[]{"firstname", "lastname", "email"}) {
                String value = text(body, field);
                if (value != null && value.trim().isEmpty()) {
                    app.error(exchange, 422, "invalid_" + field, "The " + field + " can't be empty.", null);
                    return;
                }
            }
            String email = text(body, "email");
            if (email != null && !email.trim().equalsIgnoreCase(text(user, "email"))) {
                for (JsonObject other : app.users.values()) {
                    if (other != user && email.trim().equalsIgnoreCase(text(other, "email"))) {
                        app.error(exchange, 422, "email_taken", "This e-mail address is already used.", null);
                        return;
                    }
                }
                if (!String.valueOf(text(body, "password")).equals(app.passwords.get(text(user, "id")))) {
                    app.error(exchange, 422, "incorrect_password", "The password is incorrect.", null);
                    return;
                }
            }
            for (String field : TEXT_FIELDS) {
                String value = text(body, field);
                if (value != null) {
                    user.addProperty(field, value.trim());
                }
            }
            for (String setting : SETTINGS) {
                if (body.has(setting) && !body.get(setting).isJsonNull()) {
                    user.addProperty(setting, body.get(setting).getAsBoolean());
                }
            }
            done(exchange, "Your profile was updated.");
        }
    }

    private void profilePicture(HttpExchange exchange) throws IOException {
        synchronized (app) {
            JsonObject user = signedInUser(exchange);
            if (user == null) {
                return;
            }
            String imageData = text(app.readBody(exchange), "imagedata");
            byte[] image;
            try {
                image = imageData == null ? new byte[0] : Base64.getMimeDecoder().decode(imageData);
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            if (image.length == 0) {
                app.error(exchange, 422, "invalid_image", "The picture could not be read.", null);
                return;
            }
            String userId = text(user, "id");
            avatars.put(userId, image);
            user.addProperty("avatar", "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/api/users/avatar/"
                    + userId + "?v=" + Integer.toHexString(java.util.Arrays.hashCode(image)));
            done(exchange, "Your picture was updated.");
        }
    }

    /** The stored picture, as an image host serves it (no token). */
    private void avatar(HttpExchange exchange) throws IOException {
        byte[] image;
        synchronized (app) {
            image = avatars.get(exchange.getRequestURI().getPath().substring("/api/users/avatar/".length()));
        }
        if (image == null) {
            app.error(exchange, 404, "not_found", "No picture.", null);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, image.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(image);
        }
    }

    /** A QR code text naming the user and when it was issued; each call gives a new one. */
    private void qrCode(HttpExchange exchange) throws IOException {
        synchronized (app) {
            JsonObject user = signedInUser(exchange);
            if (user == null) {
                return;
            }
            JsonObject data = new JsonObject();
            data.addProperty("qr_code_text", text(user, "id") + ":" + System.currentTimeMillis() + ":"
                    + Long.toHexString(random.nextLong()));
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            app.send(exchange, 200, answer);
        }
    }

    /** A new six-digit package pin code that no other user holds. */
    private void packagePinCode(HttpExchange exchange) throws IOException {
        synchronized (app) {
            JsonObject user = signedInUser(exchange);
            if (user == null) {
                return;
            }
            Set<String> taken = new HashSet<>();
            for (JsonObject other : app.users.values()) {
                taken.add(text(other, "package_pin_code"));
            }
            String pin;
            do {
                pin = String.format("%06d", random.nextInt(1_000_000));
            } while (taken.contains(pin));
            user.addProperty("package_pin_code", pin);
            JsonObject answer = new JsonObject();
            answer.addProperty("pin_code", pin);
            app.send(exchange, 200, answer);
        }
    }

    private void changePassword(HttpExchange exchange) throws IOException {
        synchronized (app) {
            JsonObject user = signedInUser(exchange);
            if (user == null) {
                return;
            }
            JsonObject body = app.readBody(exchange);
            String userId = text(user, "id");
            String newPassword = text(body, "new_password");
            if (!String.valueOf(text(body, "old_password")).equals(app.passwords.get(userId))) {
                app.error(exchange, 422, "incorrect_password", "The current password is incorrect.", null);
            } else if (newPassword == null || newPassword.length() < 8) {
                app.error(exchange, 422, "weak_password", "The new password must have at least 8 characters.", null);
            } else {
                app.passwords.put(userId, newPassword);
                done(exchange, "Your password was changed.");
            }
        }
    }

    /** Ends the session of the request's token. */
    private void logout(HttpExchange exchange) throws IOException {
        synchronized (app) {
            if (signedInUser(exchange) == null) {
                return;
            }
            signedOutTokens.add(exchange.getRequestHeaders().getFirst("Authorization").replaceFirst("^Bearer ", ""));
            done(exchange, "You are signed out.");
        }
    }
}
