// Stand-in for the comment calls of the app's REST back end (ServerAPI "api/comments"): the comments it holds per
// service (a work order or a task) and comment folder, each with its author (the signed-in user), its time and the
// photos and PDFs uploaded with it (multipart parts "images"/"documents"). A comment needs text or a file.
// Registered on the AppServer's HttpServer; tests read and seed it through AppServer.comments.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds every comment in one list and numbers comments and uploaded files from one shared counter
 * under the AppServer's lock, so ids such as cm0001 and file0002 differ within a run. A GET
 * returns copies of the comments whose service_id and folder_id match the query, a missing
 * parameter counting as empty. A POST splits the multipart body by hand, keeps only each uploaded
 * file's name as a url under uploads/comments/, and takes the author's names from AppServer.users,
 * left blank when the user is unknown.
 */
public class CommentRoutes {

    private static final Pattern PART = Pattern.compile("name=\"([^\"]+)\"(?:; filename=\"([^\"]*)\")?");

    private final AppServer server;
    /** The comments in the order they were posted. */
    private final List<JsonObject> comments = new ArrayList<>();
    private int nextId = 1;

    CommentRoutes(AppServer server) {
        this.server = server;
    }

    void register(HttpServer httpServer) {
        httpServer.createContext("/api/comments", this::comments);
    }

    /** Adds a comment of the user on the service, in the folder, and returns its id. */
    public String add(String serviceId, String folderId, String userId, String text) {
        synchronized (server) {
            JsonObject comment = newComment(serviceId, folderId, userId, text);
            comments.add(comment);
            return comment.get("_id").getAsString();
        }
    }

    /** The comments on the service, in the folder (their JSON as the server sends it). */
    public List<JsonObject> of(String serviceId, String folderId) {
        synchronized (server) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject comment : comments) {
                if (comment.get("service_id").getAsString().equals(serviceId) && comment.get("folder_id").getAsString().equals(folderId)) {
                    found.add(comment.deepCopy());
                }
            }
            return found;
        }
    }

    private void comments(HttpExchange exchange) throws IOException {
        synchronized (server) {
            AppServer.Session session = server.authorized(exchange);
            if (session == null) {
                return;
            }
            if ("GET".equals(exchange.getRequestMethod())) {
                JsonArray data = new JsonArray();
                of(AppServer.queryParameter(exchange, "service_id", ""), AppServer.queryParameter(exchange, "folder_id", "")).forEach(data::add);
                JsonObject answer = new JsonObject();
                answer.add("data", data);
                server.send(exchange, 200, answer);
            } else if ("POST".equals(exchange.getRequestMethod())) {
                post(exchange, session);
            } else {
                server.error(exchange, 405, "method_not_allowed", "Method not allowed.", null);
            }
        }
    }

    /** A multipart post: the fields service_id, folder_id, comment, and the files of "images" and "documents". */
    private void post(HttpExchange exchange, AppServer.Session session) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = type == null ? null : Pattern.compile("boundary=(.+)").matcher(type);
        if (boundary == null || !boundary.find()) {
            server.error(exchange, 422, "unprocessable", "The comment was not sent as a form.", null);
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        JsonObject fields = new JsonObject();
        JsonArray images = new JsonArray();
        JsonArray documents = new JsonArray();
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = PART.matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) {
                continue;
            }
            String value = part.substring(split + 4).replaceFirst("\r\n$", "");
            if (name.group(2) == null) {
                fields.addProperty(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else if (name.group(1).equals("images") || name.group(1).equals("documents")) {
                JsonObject file = new JsonObject();
                file.addProperty("_id", String.format(Locale.US, "file%04d", nextId++));
                file.addProperty("url", "uploads/comments/" + name.group(2));
                (name.group(1).equals("images") ? images : documents).add(file);
            }
        }
        String text = fields.has("comment") ? fields.get("comment").getAsString().trim() : "";
        if (!fields.has("service_id") || fields.get("service_id").getAsString().isEmpty()) {
            server.error(exchange, 422, "unprocessable", "The comment has no work order or task.", null);
            return;
        }
        if (text.isEmpty() && images.isEmpty() && documents.isEmpty()) {
            server.error(exchange, 422, "unprocessable", "Write a comment or add a file.", null);
            return;
        }
        JsonObject comment = newComment(fields.get("service_id").getAsString(),
                fields.has("folder_id") ? fields.get("folder_id").getAsString() : "", session.userId, text);
        comment.add("images", images);
        comment.add("documents", documents);
        comment.addProperty("is_web_note", "true".equals(fields.has("is_web_note") ? fields.get("is_web_note").getAsString() : ""));
        comments.add(comment);
        JsonObject answer = new JsonObject();
        answer.add("data", comment.deepCopy());
        server.send(exchange, 200, answer);
    }

    private JsonObject newComment(String serviceId, String folderId, String userId, String text) {
        JsonObject comment = new JsonObject();
        comment.addProperty("_id", String.format(Locale.US, "cm%04d", nextId++));
        comment.addProperty("service_id", serviceId);
        comment.addProperty("folder_id", folderId);
        comment.addProperty("comment", text);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        comment.addProperty("created_at", format.format(new Date()));
        JsonObject user = server.users.get(userId);
        JsonObject author = new JsonObject();
        author.addProperty("_id", userId);
        author.addProperty("firstname", user != null && user.has("firstname") ? user.get("firstname").getAsString() : "");
        author.addProperty("lastname", user != null && user.has("lastname") ? user.get("lastname").getAsString() : "");
        comment.add("added_by", author);
        return comment;
    }
}
