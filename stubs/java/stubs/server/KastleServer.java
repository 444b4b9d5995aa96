/*
 * Stand-in for the Kastle SDK's back end (its placeholder hosts: www.sdkhost.example, www.access-portal.example,
 * www.mykastle.com, ...), which can't be had here. An in-memory HTTP server on 127.0.0.1 that serves the calls the
 * SDK makes (services/api/KS*Api), answering from the users, readers, buildings, floors, zones, preferences, keys and
 * records it holds. The SDK reaches it when the setting "kastlesdk.host" is set to url() (KSRequestProvider.getUrl).
 * Start: KastleServer server = KastleServer.start(0); System.setProperty("kastlesdk.host", server.url());
 * or from a shell: java stubs.server.KastleServer [port].
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class KastleServer {

    /** Server error codes the SDK maps (Utils.setAPIErrorCode, KSRemoteUnlockApi). */
    public static final int INCORRECT_PIN = 60108, PIN_EXPIRED = 60129, NOT_SUBSCRIBED = 60142, SIGNATURE_INVALID = 10001;
    public static final int GLIMPSE = 41, REMOTE_UNLOCK_WITH_GEOFENCE = 57, REMOTE_UNLOCK_WITHOUT_GEOFENCE = 59, TOUCHLESS_ELEVATOR = 73;

    /** Calls the SDK sends without its digital signature (constructed with super(false)). */
    private static final Set<String> UNSIGNED = new HashSet<>(Arrays.asList("ValidateUser", "GenerateTempPin",
            "RegisterSdkMobileUserWithTempPin", "RegisterSdkMobileUserWithoutPin"));

    public static final class User {
        public final String email, guid, firstName, lastName;
        public String mobileNumber, countryCode, deviceId, pkoc, tempPin;
        public long tempPinExpiry;
        public boolean registered, healthSubscribed, questionnaireAnswer;
        /** What the back end holds of the user: EnterpriseFlag bit 6 (0x40) is residential, else commercial. */
        public String userType = "Resident";
        public int enterpriseFlag = 1 << 6;
        public boolean telmetia2Locks;
        /** The user's Telmetia account (TelmetiaCms), made once: sent at registration while she is on Telmetia 2 locks. */
        public final Map<String, String> telmetiaCms = new LinkedHashMap<>();
        /** The institutions (the readers' CompanyID) where hands-free opening is enabled for the user. */
        public final List<Integer> handsfreeEnableInstList = new ArrayList<>();
        public final int cardId, cardholderInstId;
        public final List<Reader> readers = new ArrayList<>();
        public final Map<Integer, Boolean> subscriptions = new LinkedHashMap<>();
        public final Map<Integer, JsonObject> preferences = new LinkedHashMap<>();
        public final Set<Integer> favoriteZones = new HashSet<>();
        public final Map<Integer, Integer> defaultFloors = new LinkedHashMap<>();
        public final List<Integer> unlockedReaders = new ArrayList<>();
        public final List<JsonObject> entryExitRecords = new ArrayList<>();
        public final List<String> heartbeats = new ArrayList<>();
        public final List<String> records = new ArrayList<>();
        public int awakeCount;

        User(String email, String guid, String firstName, String lastName, int cardId) {
            this.email = email;
            this.guid = guid;
            this.firstName = firstName;
            this.lastName = lastName;
            this.cardId = cardId;
            this.cardholderInstId = 100;
            for (String key : new String[]{"CredentialId", "IntegrationId", "SubscriptionKey", "TelmetiaAccessToken", "TelmetiaIdToken"}) {
                telmetiaCms.put(key, UUID.randomUUID().toString());
            }
        }

        public String externalNumber() {
            return String.valueOf(900000 + cardId);
        }
    }

    public static final class Reader {
        public final int id, buildingId, remoteUnlockMode, type, presenceRssi, fastScanRssi, actionRssi;
        public final boolean bleReader, remoteUnlock;
        /** The reader's AES-128 key (KSAuthEncryptionHelper), 32 hex digits, made once. */
        public final String bleKey;

        Reader(int id, int buildingId, boolean bleReader, boolean remoteUnlock, int remoteUnlockMode, int type,
               int presenceRssi, int fastScanRssi, int actionRssi, String bleKey) {
            this.id = id;
            this.buildingId = buildingId;
            this.bleReader = bleReader;
            this.remoteUnlock = remoteUnlock;
            this.remoteUnlockMode = remoteUnlockMode;
            this.type = type;
            this.presenceRssi = presenceRssi;
            this.fastScanRssi = fastScanRssi;
            this.actionRssi = actionRssi;
            this.bleKey = bleKey;
        }
    }

    public static final class Building {
        public final int id;
        public final String number;
        public final double latitude, longitude;
        public final Integer androidRadius;
        public final Map<Integer, String> floors = new LinkedHashMap<>();
        public final Map<Integer, String> zones = new LinkedHashMap<>();
        public final Map<Integer, Integer> zoneOccupancy = new LinkedHashMap<>();

        Building(int id, String number, double latitude, double longitude, Integer androidRadius) {
            this.id = id;
            this.number = number;
            this.latitude = latitude;
            this.longitude = longitude;
            this.androidRadius = androidRadius;
        }
    }

    private final HttpServer mServer;
    private final Map<String, User> mUsers = new ConcurrentHashMap<>();
    private final Map<String, User> mTokens = new ConcurrentHashMap<>();
    private final Map<Integer, Building> mBuildings = new ConcurrentHashMap<>();
    private final String mServiceUUID = UUID.randomUUID().toString();
    private final SecureRandom mRandom = new SecureRandom();

    private KastleServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static KastleServer start(int port) throws IOException {
        return new KastleServer(port);
    }

    public static void main(String[] args) throws IOException {
        KastleServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Kastle stand-in at " + server.url() + " (set -Dkastlesdk.host=" + server.url() + ")");
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized User addUser(String email, String guid, String firstName, String lastName) {
        User user = new User(email, guid, firstName, lastName, 5000 + mUsers.size());
        mUsers.put(email.toLowerCase(Locale.US), user);
        return user;
    }

    public User user(String email) {
        return mUsers.get(email.toLowerCase(Locale.US));
    }

    public Building addBuilding(int id, String number, double latitude, double longitude, Integer androidRadius) {
        Building building = new Building(id, number, latitude, longitude, androidRadius);
        mBuildings.put(id, building);
        return building;
    }

    /** remoteUnlockMode: 0 none, 1 within the building's radius, 2 from anywhere. A hands-free door (type 0) with the
     *  SDK's usual thresholds: presence -90, fast scan -80, action -70 dBm. */
    public Reader addReader(User user, int readerId, int buildingId, boolean bleReader, int remoteUnlockMode) {
        return addReader(user, readerId, buildingId, bleReader, remoteUnlockMode, 0, -90, -80, -70);
    }

    /** type: the ReaderType bit flags the SDK reads (mode of operation, location, LEQ, elevator, ...). */
    public synchronized Reader addReader(User user, int readerId, int buildingId, boolean bleReader, int remoteUnlockMode,
                                         int type, int presenceRssi, int fastScanRssi, int actionRssi) {
        Reader reader = new Reader(readerId, buildingId, bleReader, remoteUnlockMode != 0, remoteUnlockMode, type,
                presenceRssi, fastScanRssi, actionRssi, String.format(Locale.US, "%032x", new BigInteger(128, mRandom)));
        user.readers.add(reader);
        return reader;
    }

    /** Ends the user's tokens as the back end does when a session expires. */
    public void expireTokens(User user) {
        mTokens.values().removeIf(u -> u == user);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            String path = exchange.getRequestURI().getPath();
            String call = path.substring(path.lastIndexOf('/') + 1);
            JsonElement body = readBody(exchange.getRequestBody());
            answer = answer(call, exchange, body);
        } catch (RuntimeException e) {
            answer = failure(e.toString(), null);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonElement readBody(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
    }

    private synchronized JsonObject answer(String call, HttpExchange exchange, JsonElement body) {
        String method = exchange.getRequestMethod();
        if ("ValidateUser".equals(call)) {
            return validateUser(body.getAsJsonObject());
        }
        if ("RegisterSdkMobileUserWithoutPin".equals(call)) {
            return registerWithoutPin(body.getAsJsonObject());
        }
        User user = mTokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("SecurityToken")));
        if (user == null) {
            JsonObject invalid = failure("Invalid security token.", null);
            invalid.addProperty("TokenStatus", "INVALID");
            return invalid;
        }
        JsonObject request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        // a new PKOC key proves itself: its upload is signed with it
        String key = "UpdatePKOC".equals(call) ? stringOrNull(request, "PKOC") : user.pkoc;
        if (!UNSIGNED.contains(call) && key != null && !signatureValid(key,
                exchange.getRequestHeaders().getFirst("DigitalSignature"), exchange.getRequestHeaders().getFirst("Nonce"))) {
            return failure("Digital signature is not valid.", SIGNATURE_INVALID);
        }
        switch (call) {
            case "GenerateTempPin":
                user.tempPin = String.format(Locale.US, "%06d", mRandom.nextInt(1000000));
                user.tempPinExpiry = System.currentTimeMillis() + 10 * 60 * 1000;
                return success("A temporary PIN has been sent to " + user.email + ".", tokenData(user, exchange));
            case "RegisterSdkMobileUserWithTempPin":
                return registerWithPin(user, request, exchange.getRequestHeaders().getFirst("SecurityToken"));
            case "ValidateUserToken":
                return success("Security token is valid.", null);
            case "AuthorizedReaders":
                if (request.has("PKOC") && !request.get("PKOC").isJsonNull()) {
                    user.pkoc = request.get("PKOC").getAsString();
                }
                return success(null, authorizedReaders(user));
            case "NonBleReaders":
                JsonObject nonBle = new JsonObject();
                nonBle.add("NonBleReadersList", readers(user, false));
                return success(null, nonBle);
            case "UnlatchDoor":
            case "RemoteUnlock":
                return unlatch(user, request);
            case "Preferences":
                return "GET".equals(method) ? preferences(user) : savePreferences(user, request);
            case "GetBuildingZoneDetails":
                return zoneDetails(user);
            case "SetDefaultFloor":
                return setDefaultFloor(user, request);
            case "SetQuestionnaireResponse":
                if (!user.healthSubscribed) {
                    return failure("You are not subscribed to the health questionnaire.", NOT_SUBSCRIBED);
                }
                user.questionnaireAnswer = request.get("QuestionnaireResponseFlag").getAsBoolean();
                return success("Questionnaire response saved.", null);
            case "UpdateDeviceId":
                user.deviceId = request.get("DeviceId").getAsString();
                return success("Device id updated.", new com.google.gson.JsonPrimitive(user.deviceId));
            case "UpdatePKOC":
                user.pkoc = request.get("PKOC").getAsString();
                return success("PKOC credentials updated.", new com.google.gson.JsonPrimitive(user.pkoc));
            case "AppAwake":
                user.awakeCount++;
                return success("App awake recorded.", new com.google.gson.JsonPrimitive(String.valueOf(user.awakeCount)));
            case "Heartbeat":
                String query = exchange.getRequestURI().getQuery();
                user.heartbeats.add(query != null && query.startsWith("dateTime=") ? query.substring(9) : null);
                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy'T'HH:mm:ss", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return success(null, new com.google.gson.JsonPrimitive(format.format(new java.util.Date())));
            case "BuildingEntryExit":
                user.entryExitRecords.add(request);
                return success("Recorded.", new com.google.gson.JsonPrimitive(String.valueOf(user.entryExitRecords.size())));
            case "BuildingEntryExitList":
                for (JsonElement record : body.getAsJsonArray()) {
                    user.entryExitRecords.add(record.getAsJsonObject());
                }
                return success("Recorded.", new com.google.gson.JsonPrimitive(String.valueOf(user.entryExitRecords.size())));
            case "ReportOfflineAccess":
            case "AuditLockData":
            case "TelmetiaLockTourAcknowledgment":
                user.records.add(call + " " + request);
                return success("Recorded.", null);
            case "OfflineLockInfo":
            case "TelmetiaKey":
            case "TelmetiaLockTour":
                user.records.add(call + " " + request);
                return success(null, new JsonObject());
            default:
                return failure("Unknown call " + call + ".", null);
        }
    }

    private JsonObject validateUser(JsonObject request) {
        User user = user(request.get("EmailId").getAsString());
        if (user == null) {
            return failure("No user is registered with this e-mail address.", null);
        }
        user.mobileNumber = stringOrNull(request, "MobileNumber");
        user.countryCode = stringOrNull(request, "CountryCode");
        String token = UUID.randomUUID().toString();
        mTokens.put(token, user);
        JsonObject data = new JsonObject();
        data.addProperty("SecurityToken", token);
        data.addProperty("UserType", user.userType);
        return success("User validated.", data);
    }

    private JsonObject tokenData(User user, HttpExchange exchange) {
        JsonObject data = new JsonObject();
        data.addProperty("SecurityToken", exchange.getRequestHeaders().getFirst("SecurityToken"));
        data.addProperty("UserType", user.userType);
        return data;
    }

    private JsonObject registerWithoutPin(JsonObject request) {
        User user = user(request.get("EmailId").getAsString());
        if (user == null || !user.guid.equalsIgnoreCase(stringOrNull(request, "UserIdentityGUID"))) {
            return failure("No user is registered with this e-mail address and identity.", null);
        }
        String token = UUID.randomUUID().toString();
        mTokens.put(token, user);
        return register(user, request, token);
    }

    /** The SDK keeps the token of its ValidateUser call (KSRegisterUserWithPinApi stores none): so does the server. */
    private JsonObject registerWithPin(User user, JsonObject request, String token) {
        String pin = stringOrNull(request, "TemporaryPin");
        if (user.tempPin == null || !user.tempPin.equals(pin)) {
            return failure("The PIN is incorrect.", INCORRECT_PIN);
        }
        if (System.currentTimeMillis() > user.tempPinExpiry) {
            return failure("The PIN has expired.", PIN_EXPIRED);
        }
        user.tempPin = null;
        return register(user, request, token);
    }

    private JsonObject register(User user, JsonObject request, String token) {
        user.registered = true;
        user.deviceId = stringOrNull(request, "DeviceRegistrationID");
        user.pkoc = stringOrNull(request, "PKOC");
        JsonObject data = new JsonObject();
        data.addProperty("SecurityToken", token);
        data.addProperty("VirtualCard", String.valueOf(user.cardId));
        data.add("CardholderDetails", cardholder(user));
        data.add("CardDetails", card(user));
        data.addProperty("Telmetia2Locks", user.telmetia2Locks);
        if (user.telmetia2Locks) {
            JsonObject telmetiaCms = new JsonObject();
            user.telmetiaCms.forEach(telmetiaCms::addProperty);
            data.add("TelmetiaCms", telmetiaCms);
        }
        data.addProperty("EnterpriseFlag", user.enterpriseFlag);
        return success("User registered.", data);
    }

    private JsonObject cardholder(User user) {
        JsonObject cardholder = new JsonObject();
        cardholder.addProperty("FirstName", user.firstName);
        cardholder.addProperty("LastName", user.lastName);
        cardholder.addProperty("EmailId", user.email);
        cardholder.addProperty("BuildingNumber", user.readers.isEmpty() ? null : mBuildings.get(user.readers.get(0).buildingId).number);
        cardholder.addProperty("CardholderInstId", user.cardholderInstId);
        return cardholder;
    }

    private JsonObject card(User user) {
        JsonObject card = new JsonObject();
        card.addProperty("CardID", user.cardId);
        card.addProperty("ExternalNumber", user.externalNumber());
        card.addProperty("VirtualCard", String.valueOf(user.cardId));
        return card;
    }

    private JsonArray readers(User user, boolean bleReaders) {
        JsonArray list = new JsonArray();
        for (Reader reader : user.readers) {
            if (reader.bleReader == bleReaders) {
                JsonObject json = new JsonObject();
                json.addProperty("ReaderId", reader.id);
                json.addProperty("ReaderDesignator", "R" + reader.id);
                json.addProperty("ReaderNumber", String.valueOf(reader.id));
                json.addProperty("Description", "Door " + reader.id);
                json.addProperty("ReaderType", reader.type);
                json.addProperty("CompanyID", user.cardholderInstId);
                json.addProperty("BuildingId", reader.buildingId);
                json.addProperty("PresenceRssi", reader.presenceRssi);
                json.addProperty("FastScanRssi", reader.fastScanRssi);
                json.addProperty("ActionRssi", reader.actionRssi);
                json.addProperty("IsAssigned", true);
                json.addProperty("IsRemoteUnlock", reader.remoteUnlock);
                json.addProperty("RemoteUnlock", reader.remoteUnlockMode);
                JsonArray keys = new JsonArray();
                JsonObject key = new JsonObject();
                key.addProperty("BleKey", reader.bleKey);
                // today's key: the SDK reads its date as yyyy-MM-dd'T'HH:mm:ss (KSBLEServiceHelper.getBLEKeyFromAPIReaderInfo)
                key.addProperty("ValidDate", new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.US).format(new java.util.Date()));
                keys.add(key);
                json.add("ValidKeys", keys);
                list.add(json);
            }
        }
        return list;
    }

    private JsonObject authorizedReaders(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("ServiceUUID", mServiceUUID);
        data.add("CardholderDetails", cardholder(user));
        data.add("CardDetails", card(user));
        data.add("AuthorizedReadersList", readers(user, true));
        data.addProperty("InstId", user.cardholderInstId);
        JsonArray locations = new JsonArray();
        JsonArray elevators = new JsonArray();
        JsonArray buildingSubscriptions = new JsonArray();
        for (Building building : buildings(user)) {
            JsonObject location = new JsonObject();
            location.addProperty("BuildingId", building.id);
            location.addProperty("Latitude", building.latitude);
            location.addProperty("Longitude", building.longitude);
            location.addProperty("BuildingNumber", building.number);
            location.addProperty("AndroidRadius", building.androidRadius);
            locations.add(location);
            if (!building.floors.isEmpty()) {
                int number = 0;
                for (Map.Entry<Integer, String> floor : building.floors.entrySet()) {
                    JsonObject json = new JsonObject();
                    json.addProperty("FloorId", floor.getKey());
                    json.addProperty("FloorCode", "F" + floor.getKey());
                    json.addProperty("ButtonLabel", floor.getValue());
                    json.addProperty("FloorNumber", ++number);
                    json.addProperty("ElevatorType", 1);
                    JsonObject elevator = new JsonObject();
                    elevator.addProperty("BuildingId", building.id);
                    elevator.addProperty("BuildingNumber", building.number);
                    elevator.add("FloorDetails", json);
                    elevators.add(elevator);
                }
                if (user.subscriptions.containsKey(TOUCHLESS_ELEVATOR)) {
                    JsonObject subscription = new JsonObject();
                    subscription.addProperty("BuildingId", building.id);
                    subscription.addProperty("InstId", user.cardholderInstId);
                    subscription.addProperty("ModuleId", TOUCHLESS_ELEVATOR);
                    subscription.addProperty("ModuleName", "Touchless elevator");
                    buildingSubscriptions.add(subscription);
                }
            }
        }
        data.add("BuildingLocations", locations);
        data.add("ElevatorDetails", elevators);
        data.add("ReaderInstSubscription", buildingSubscriptions);
        JsonArray defaults = new JsonArray();
        for (Map.Entry<Integer, Integer> floor : user.defaultFloors.entrySet()) {
            JsonObject json = new JsonObject();
            json.addProperty("BuildingId", floor.getKey());
            json.addProperty("FloorId", floor.getValue());
            defaults.add(json);
        }
        data.add("DefaultFloors", defaults);
        JsonArray subscriptions = new JsonArray();
        for (Map.Entry<Integer, Boolean> module : user.subscriptions.entrySet()) {
            JsonObject json = new JsonObject();
            json.addProperty("ModuleId", module.getKey());
            json.addProperty("IsGeofenceAtReaderGroup", module.getValue());
            subscriptions.add(json);
        }
        data.add("EnterpriseSubscriptions", subscriptions);
        JsonArray handsfree = new JsonArray();
        for (int instId : user.handsfreeEnableInstList) {
            handsfree.add(instId);
        }
        data.add("HandsfreeEnableInstList", handsfree);
        return data;
    }

    private List<Building> buildings(User user) {
        List<Building> buildings = new ArrayList<>();
        for (Reader reader : user.readers) {
            Building building = mBuildings.get(reader.buildingId);
            if (building != null && !buildings.contains(building)) {
                buildings.add(building);
            }
        }
        return buildings;
    }

    private JsonObject unlatch(User user, JsonObject request) {
        int readerId = request.get("ReaderId").getAsInt();
        if (!user.subscriptions.containsKey(REMOTE_UNLOCK_WITH_GEOFENCE) && !user.subscriptions.containsKey(REMOTE_UNLOCK_WITHOUT_GEOFENCE)) {
            return failure("Remote unlock is not enabled for you.", null);
        }
        for (Reader reader : user.readers) {
            if (reader.id == readerId && reader.remoteUnlock && request.has("CardId")
                    && request.get("CardId").getAsInt() == user.cardId) {
                user.unlockedReaders.add(readerId);
                return success("Door unlocked.", null);
            }
        }
        return failure("You are not authorized to unlock this door.", null);
    }

    private JsonObject preferences(User user) {
        JsonArray list = new JsonArray();
        for (JsonObject preference : user.preferences.values()) {
            list.add(preference);
        }
        JsonObject data = new JsonObject();
        data.add("UserPreferences", list);
        return success(null, data);
    }

    private JsonObject savePreferences(User user, JsonObject request) {
        for (JsonElement element : request.getAsJsonArray("UserPreferences")) {
            JsonObject preference = element.getAsJsonObject();
            int id = preference.get("ID").getAsInt();
            if (id == 17) {
                int zone = preference.get("Value").getAsInt();
                if (preference.get("OperationType").getAsInt() == 2) {
                    user.favoriteZones.add(zone);
                } else {
                    user.favoriteZones.remove(zone);
                }
            } else {
                user.preferences.put(id, preference);
            }
        }
        return success("Preferences saved.", new com.google.gson.JsonPrimitive(String.valueOf(user.preferences.size())));
    }

    private JsonObject zoneDetails(User user) {
        if (!user.subscriptions.containsKey(GLIMPSE)) {
            return failure("Glimpse is not enabled for you.", null);
        }
        JsonArray zones = new JsonArray(), buildings = new JsonArray(), floors = new JsonArray();
        for (Building building : buildings(user)) {
            JsonObject info = new JsonObject();
            info.addProperty("BuildingId", building.id);
            info.addProperty("BuildingNumber", building.number);
            buildings.add(info);
            int number = 0;
            for (Map.Entry<Integer, String> floor : building.floors.entrySet()) {
                JsonObject json = new JsonObject();
                json.addProperty("BuildingId", building.id);
                json.addProperty("FloorID", floor.getKey());
                json.addProperty("FloorDesc", floor.getValue());
                json.addProperty("floorNumber", ++number);
                floors.add(json);
            }
            for (Map.Entry<Integer, String> zone : building.zones.entrySet()) {
                JsonObject json = new JsonObject();
                json.addProperty("NCZoneID", zone.getKey());
                json.addProperty("NCZoneName", zone.getValue());
                json.addProperty("BuildingID", building.id);
                json.addProperty("ZoneBuildingDescription", building.number);
                json.addProperty("OccupancyCount", building.zoneOccupancy.getOrDefault(zone.getKey(), 0));
                json.addProperty("IsFavorite", user.favoriteZones.contains(zone.getKey()));
                zones.add(json);
            }
        }
        JsonObject data = new JsonObject();
        data.add("BuildingZonesList", zones);
        data.add("BuildingDetailsList", buildings);
        data.add("FloorDetailsList", floors);
        return success(null, data);
    }

    private JsonObject setDefaultFloor(User user, JsonObject request) {
        int buildingId = request.get("BuildingId").getAsInt();
        int floorId = request.get("FloorId").getAsInt();
        Building building = mBuildings.get(buildingId);
        if (!user.subscriptions.containsKey(TOUCHLESS_ELEVATOR) || building == null
                || !buildings(user).contains(building) || !building.floors.containsKey(floorId)) {
            return failure("This floor can't be set as your default floor.", null);
        }
        user.defaultFloors.put(buildingId, floorId);
        return success("Default floor saved.", null);
    }

    /** The SDK signs SHA-256(nonce) with its PKOC key (SHA256withECDSA) and sends r|s in hex. */
    private static boolean signatureValid(String pkocHex, String signatureHex, String nonce) {
        if (signatureHex == null || nonce == null) {
            return false;
        }
        try {
            byte[] point = hex(pkocHex);
            int size = (point.length - 1) / 2;
            AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
            parameters.init(new ECGenParameterSpec("secp256r1"));
            ECPoint w = new ECPoint(new BigInteger(1, Arrays.copyOfRange(point, 1, 1 + size)),
                    new BigInteger(1, Arrays.copyOfRange(point, 1 + size, point.length)));
            PublicKey key = KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(w, parameters.getParameterSpec(ECParameterSpec.class)));
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initVerify(key);
            signature.update(MessageDigest.getInstance("SHA-256").digest(nonce.getBytes(StandardCharsets.UTF_8)));
            return signature.verify(der(hex(signatureHex)));
        } catch (Exception e) {
            return false;
        }
    }

    /** r|s as the DER sequence Signature reads. */
    private static byte[] der(byte[] plain) {
        byte[] r = new BigInteger(1, Arrays.copyOfRange(plain, 0, plain.length / 2)).toByteArray();
        byte[] s = new BigInteger(1, Arrays.copyOfRange(plain, plain.length / 2, plain.length)).toByteArray();
        byte[] der = new byte[6 + r.length + s.length];
        der[0] = 0x30;
        der[1] = (byte) (4 + r.length + s.length);
        der[2] = 0x02;
        der[3] = (byte) r.length;
        System.arraycopy(r, 0, der, 4, r.length);
        der[4 + r.length] = 0x02;
        der[5 + r.length] = (byte) s.length;
        System.arraycopy(s, 0, der, 6 + r.length, s.length);
        return der;
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String stringOrNull(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    private static JsonObject success(String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.addProperty("Message", message);
        answer.addProperty("TokenStatus", "VALID");
        answer.add("Data", data);
        return answer;
    }

    private static JsonObject failure(String message, Integer errorCode) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", false);
        answer.addProperty("Message", message);
        answer.addProperty("TokenStatus", "VALID");
        answer.addProperty("ErrorCode", errorCode);
        return answer;
    }
}
