// Stand-in for the OpenPath cloud and its door readers (what the OpenPath mobile access SDK, com.norvevik.mobileaccesscore,
// talks to; no registry serves it), on 127.0.0.1 (port 0). It holds the organisation's entries (doors), its users with
// the entries each may open, the set-up mobile tokens the app server has it issue, the phone credentials made from them,
// the unlocks it granted and the feedback it was sent. The SDK reads its address from the system property
// "openpath.cloud.url" (set it to url()). It is also the cloud's MQTT broker (MQTT 3.1.1 over TCP, on 127.0.0.1, port 0,
// whose address the start answer gives the phone): a phone signs in with its client id and credential; on subscribing to
// its command topic it gets the configuration of the organisation's ACU (a reader per entry the user may open) and a
// token per reader; an unlock it publishes on its request topic is answered by an unlock_notification on its notify topic.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class OpenPathCloud {

    public static final String URL_PROPERTY = "openpath.cloud.url";

    private final HttpServer server;
    private final Gson gson = new Gson();
    public final int orgId;
    /** The organisation's entries: id -> name. */
    private final Map<Integer, String> entries = new LinkedHashMap<>();
    /** The users: OpenPath user id -> the entries the user may open. */
    private final Map<Integer, Set<Integer>> userEntries = new HashMap<>();
    private final Map<String, Integer> usersByEmail = new HashMap<>();
    /** Set-up mobile tokens not used yet -> user id. */
    private final Map<String, Integer> setupTokens = new HashMap<>();
    /** Phone credentials -> user id. */
    private final Map<String, Integer> credentials = new HashMap<>();
    /** Phone credentials -> the phone's MQTT client id ("orgId:userId:phone"). */
    private final Map<String, String> clientIds = new HashMap<>();
    /** The tokens issued to each phone's credential for each reader: "credential:readerId" -> token. */
    private final Map<String, String> tokens = new HashMap<>();
    private final ServerSocket broker;
    private final List<MqttSession> sessions = new CopyOnWriteArrayList<>();
    /** Entries opened, in order, as "userId:entryId". */
    public final List<String> unlocks = new ArrayList<>();
    /** Feedback sent by phones: subject, then message. */
    public final List<String[]> feedback = new ArrayList<>();
    private int lastUserId = 500;
    private int lastPhone;

    public OpenPathCloud(int orgId) throws IOException {
        this.orgId = orgId;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mobile/provision", this::provision);
        server.createContext("/mobile/start", this::start);
        server.createContext("/mobile/feedback", this::feedback);
        server.createContext("/mobile/unprovision", this::unprovision);
        server.start();
        broker = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptPhones, "openpath-broker");
        accept.setDaemon(true);
        accept.start();
    }

    public String mqttUrl() {
        return "tcp://127.0.0.1:" + broker.getLocalPort();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        try {
            broker.close();
            for (MqttSession session : sessions) {
                session.socket.close();
            }
        } catch (IOException ignored) {
            // closed already
        }
    }

    public synchronized void addEntry(int id, String name) {
        entries.put(id, name);
    }

    /** The OpenPath user of the e-mail (made on first use, with no entry), given the entries. */
    public synchronized int addUser(String email, Integer... entryIds) {
        Integer userId = usersByEmail.get(email);
        if (userId == null) {
            userId = ++lastUserId;
            usersByEmail.put(email, userId);
            userEntries.put(userId, new LinkedHashSet<>());
        }
        for (Integer entryId : entryIds) {
            if (entries.containsKey(entryId)) {
                userEntries.get(userId).add(entryId);
            }
        }
        return userId;
    }

    /** A new set-up mobile token for the user, good for one provisioning. */
    public synchronized String issueSetupToken(int userId) {
        String token = "opsmt-" + UUID.randomUUID();
        setupTokens.put(token, userId);
        return token;
    }

    private void provision(HttpExchange exchange) throws IOException {
        synchronized (this) {
            JsonObject body = readBody(exchange);
            Integer userId = setupTokens.remove(string(body, "setupMobileToken"));
            if (userId == null) {
                error(exchange, 401, "1-102", "The set-up mobile token is not valid");
                return;
            }
            String credential = "opc-" + UUID.randomUUID();
            credentials.put(credential, userId);
            clientIds.put(credential, orgId + ":" + userId + ":" + (++lastPhone));
            JsonObject answer = user(userId);
            answer.addProperty("credential", credential);
            answer.addProperty("entryCount", userEntries.get(userId).size());
            send(exchange, 200, answer);
        }
    }

    private void start(HttpExchange exchange) throws IOException {
        synchronized (this) {
            String credential = string(readBody(exchange), "credential");
            Integer userId = credentials.get(credential);
            if (userId == null) {
                error(exchange, 401, "2-101", "The phone is not provisioned");
                return;
            }
            JsonObject answer = user(userId);
            answer.addProperty("clientId", clientIds.get(credential));
            answer.addProperty("mqttUrl", mqttUrl());
            JsonArray items = new JsonArray();
            for (Integer entryId : userEntries.get(userId)) {
                JsonObject item = new JsonObject();
                item.addProperty("itemType", "entry");
                item.addProperty("itemId", entryId);
                item.addProperty("name", entries.get(entryId));
                items.add(item);
            }
            answer.add("items", items);
            send(exchange, 200, answer);
        }
    }

    /** The status of the phone's unlock of an item: 200 (opened), 401, 404 or 403. */
    private synchronized int unlock(String credential, String itemType, int entryId) {
        Integer userId = credentials.get(credential);
        if (userId == null) {
            return 401;
        } else if (!"entry".equals(itemType) || !entries.containsKey(entryId)) {
            return 404;
        } else if (!userEntries.get(userId).contains(entryId)) {
            return 403;
        }
        unlocks.add(userId + ":" + entryId);
        return 200;
    }

    private void acceptPhones() {
        while (!broker.isClosed()) {
            try {
                MqttSession session = new MqttSession(broker.accept());
                sessions.add(session);
                Thread thread = new Thread(session, "openpath-broker-phone");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** A phone's MQTT connection: its packets in, the cloud's messages out. */
    private class MqttSession implements Runnable {
        final Socket socket;
        String credential;
        String topicPath;

        MqttSession(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try (Socket ignored = socket) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                for (int header = in.read(); header >= 0; header = in.read()) {
                    int length = 0;
                    for (int multiplier = 1, b = 128; (b & 128) != 0; multiplier *= 128) {
                        b = in.readUnsignedByte();
                        length += (b & 127) * multiplier;
                    }
                    byte[] body = new byte[length];
                    in.readFully(body);
                    if (!packet(header, ByteBuffer.wrap(body))) {
                        return;
                    }
                }
            } catch (IOException e) {
                // the phone went away
            } finally {
                sessions.remove(this);
            }
        }

        /** Handles one packet; false ends the connection. */
        private boolean packet(int header, ByteBuffer body) throws IOException {
            switch (header >> 4) {
                case 1: // CONNECT: user name = client id, password = credential
                    // The protocol name, protocol level and keep-alive are read past and never
                    // checked, so this stub accepts any protocol level and never drops an idle
                    // phone. An MQTT 3.1.1 broker answers an unsupported level with CONNACK return
                    // code 1, and it disconnects a client that sends nothing for one and a half
                    // times a non-zero keep-alive.
                    text(body);
                    body.get();
                    int flags = body.get() & 0xff;
                    body.getShort();
                    String clientId = text(body);
                    if ((flags & 0x04) != 0) {
                        text(body);
                        text(body);
                    }
                    String userName = (flags & 0x80) != 0 ? text(body) : null;
                    credential = (flags & 0x40) != 0 ? text(body) : null;
                    boolean known;
                    synchronized (OpenPathCloud.this) {
                        known = clientId.equals(userName) && clientId.equals(clientIds.get(credential))
                                && credentials.containsKey(credential);
                    }
                    send(0x20, new byte[]{0, (byte) (known ? 0 : 5)});
                    topicPath = clientId.replace(':', '/');
                    return known;
                // A PUBLISH or SUBSCRIBE that arrives before CONNECT, or a second CONNECT, is
                // handled like any other packet here. MQTT 3.1.1 requires the server to close the
                // connection in both cases.
                case 3: // PUBLISH
                    String topic = text(body);
                    int qos = (header >> 1) & 3;
                    // QoS 1 and QoS 2 both get a PUBACK here. Under MQTT 3.1.1 a QoS 2 publish is
                    // answered with PUBREC instead, and the exchange then goes on with PUBREL and
                    // PUBCOMP.
                    if (qos > 0) {
                        short id = body.getShort();
                        send(0x40, new byte[]{(byte) (id >> 8), (byte) id});
                    }
                    byte[] payload = new byte[body.remaining()];
                    body.get(payload);
                    // A publish on any topic other than this phone's own request topic is dropped
                    // and reaches no subscriber. A broker would deliver it to every client whose
                    // subscription matches.
                    if (topic.equals(topicPath + "/request")) {
                        request(gson.fromJson(new String(payload, StandardCharsets.UTF_8), JsonObject.class));
                    }
                    return true;
                case 8: // SUBSCRIBE
                    short id = body.getShort();
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
                    answer.write(id >> 8);
                    answer.write(id);
                    List<String> filters = new ArrayList<>();
                    while (body.hasRemaining()) {
                        filters.add(text(body));
                        answer.write(Math.min(body.get(), 1));
                    }
                    send(0x90, answer.toByteArray());
                    // Filters are compared as literal strings, so a subscription that reaches the
                    // command topic only through the + or # wildcards gets no configuration here.
                    // A broker matches those wildcards against topic names.
                    if (filters.contains(topicPath + "/command")) {
                        configure();
                    }
                    return true;
                case 12: // PINGREQ
                    send(0xD0, new byte[0]);
                    return true;
                case 14: // DISCONNECT
                    return false;
                // An UNSUBSCRIBE gets no UNSUBACK and a PUBREL gets no PUBCOMP in this stub, while
                // MQTT 3.1.1 requires the server to send both.
                default: // PUBACK of the cloud's messages (sent with QoS 0: none), UNSUBSCRIBE (the SDK sends none)
                    return true;
            }
        }

        /** An unlock request: the answer goes to the phone's notify topic. */
        private void request(JsonObject request) throws IOException {
            JsonObject data = request.getAsJsonObject("data");
            int status = unlock(credential, string(data, "itemType"), data.get("itemId").getAsInt());
            JsonObject notification = new JsonObject();
            notification.addProperty("requestId", string(data, "requestId"));
            notification.addProperty("responseStatus", status);
            notification.addProperty("responseMessage", status == 200 ? "unlocked" : "unlock refused");
            publish(topicPath + "/notify", "unlock_notification", notification);
        }

        /** The organisation's ACU (a reader per entry the user may open) and the phone's token for each reader. */
        private void configure() throws IOException {
            JsonObject acu = new JsonObject();
            JsonArray readers = new JsonArray();
            JsonArray readerTokens = new JsonArray();
            synchronized (OpenPathCloud.this) {
                Integer userId = credentials.get(credential);
                for (Integer entryId : userId == null ? Set.<Integer>of() : userEntries.get(userId)) {
                    JsonObject reader = new JsonObject();
                    reader.addProperty("id", 1000 + entryId);
                    JsonArray readerEntries = new JsonArray();
                    readerEntries.add(entryId);
                    reader.add("entries", readerEntries);
                    readers.add(reader);
                    JsonObject token = new JsonObject();
                    token.addProperty("readerId", 1000 + entryId);
                    token.addProperty("token", tokens.computeIfAbsent(credential + ":" + (1000 + entryId),
                            key -> "opt-" + UUID.randomUUID()));
                    readerTokens.add(token);
                }
            }
            acu.addProperty("acuIndex", 1);
            acu.addProperty("hostname", "acu-1.org" + orgId + ".openpath.local");
            acu.add("readers", readers);
            acu.addProperty("shadowTopic", "acu/shadow/" + orgId + "_1");
            publish(topicPath + "/command", "set_acu_config", acu);
            JsonObject batch = new JsonObject();
            batch.add("tokens", readerTokens);
            publish(topicPath + "/command", "reset_token_batch", batch);
        }

        private void publish(String topic, String command, JsonObject data) throws IOException {
            JsonObject message = new JsonObject();
            message.addProperty("command", command);
            message.add("data", data);
            byte[] name = topic.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            packet.write(name.length >> 8);
            packet.write(name.length);
            packet.write(name);
            packet.write(gson.toJson(message).getBytes(StandardCharsets.UTF_8));
            send(0x30, packet.toByteArray());
        }

        private synchronized void send(int header, byte[] body) throws IOException {
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            packet.write(header);
            int length = body.length;
            do {
                packet.write((length % 128) | (length >= 128 ? 128 : 0));
                length /= 128;
            } while (length > 0);
            packet.write(body);
            socket.getOutputStream().write(packet.toByteArray());
            socket.getOutputStream().flush();
        }

        private String text(ByteBuffer body) {
            byte[] bytes = new byte[body.getShort() & 0xffff];
            body.get(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private void feedback(HttpExchange exchange) throws IOException {
        synchronized (this) {
            JsonObject body = readBody(exchange);
            if (credentials.get(string(body, "credential")) == null) {
                error(exchange, 401, "2-101", "The phone is not provisioned");
                return;
            }
            feedback.add(new String[]{string(body, "subject"), string(body, "message")});
            send(exchange, 201, new JsonObject());
        }
    }

    private void unprovision(HttpExchange exchange) throws IOException {
        synchronized (this) {
            String credential = string(readBody(exchange), "credential");
            credentials.remove(credential);
            clientIds.remove(credential);
            send(exchange, 200, new JsonObject());
        }
    }

    private JsonObject user(int userId) {
        JsonObject org = new JsonObject();
        org.addProperty("id", orgId);
        JsonObject user = new JsonObject();
        user.addProperty("id", userId);
        user.add("org", org);
        JsonObject answer = new JsonObject();
        answer.add("user", user);
        return answer;
    }

    private static String string(JsonObject body, String name) {
        return body != null && body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    private JsonObject readBody(HttpExchange exchange) {
        return gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
    }

    private void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        send(exchange, status, answer);
    }

    private void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
