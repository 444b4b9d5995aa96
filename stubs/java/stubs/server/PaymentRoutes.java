// Stand-in for the rent payment calls of the app's back end (ServerResidentAPI), with the payment gateways
// behind it (Stripe/Dwolla/Adyen: card and bank account tokens) and Plaid's server (link tokens, public tokens).
// It holds each resident's charges, payments (with their notes and status: a charge the gateway failed stays failed),
// cards, bank accounts (with their micro-deposits), auto-pay, and each property's payment sources,
// fees and settings, and computes the amount due, the processing fees and the duplicate check from them.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PaymentRoutes {

    /** A payment the server recorded. */
    public static class Payment {
        public final String userId;
        public final double chargeAmount;
        public final double amountPaid;
        public final String paymentType;
        public final String sourceId;
        public final long time;
        public final String notes;
        /** The gateway's error when it failed the charge (null: succeeded). */
        public final String gatewayError;

        Payment(String userId, double chargeAmount, double amountPaid, String paymentType, String sourceId, long time,
                String notes, String gatewayError) {
            this.userId = userId;
            this.chargeAmount = chargeAmount;
            this.amountPaid = amountPaid;
            this.paymentType = paymentType;
            this.sourceId = sourceId;
            this.time = time;
            this.notes = notes;
            this.gatewayError = gatewayError;
        }

        boolean succeeded() {
            return gatewayError == null;
        }
    }

    /** What a property takes payments through and what it charges for them. */
    private static class PropertyPayments {
        int achPaymentSource = 1;
        int cardPaymentSource = 1;
        boolean paymentAccepted = true;
        double cardFeePercent = 2.9;
        double cardFeeFixed = 0.30;
        double bankFee = 1.00;
        Float instantBankVerificationFee;
    }

    private static final long DUPLICATE_WINDOW_MILLIS = 24 * 60 * 60 * 1000L;

    private final AppServer server;
    /** Each resident's charges: date (yyyy-MM-dd), description, amount. */
    private final Map<String, List<JsonObject>> charges = new HashMap<>();
    private final Map<String, List<JsonObject>> cards = new HashMap<>();
    private final Map<String, List<JsonObject>> bankAccounts = new HashMap<>();
    private final Map<String, int[]> microDeposits = new HashMap<>();
    private final Map<String, String> linkTokens = new HashMap<>();
    private final Map<String, String> lastLinkToken = new HashMap<>();
    private final Map<String, JsonObject> publicTokens = new HashMap<>();
    private final Map<String, JsonObject> gatewayTokens = new HashMap<>();
    /** Each resident's auto-pay: is_enabled, payment_type, payment_source_id. */
    private final Map<String, JsonObject> autoPayments = new HashMap<>();
    public final List<Payment> payments = new ArrayList<>();
    private final Map<String, PropertyPayments> properties = new HashMap<>();

    PaymentRoutes(AppServer server) {
        this.server = server;
    }

    void register(HttpServer httpServer) {
        httpServer.createContext("/api/payments/", this::payments);
    }

    // What the property and the residents hold, as the property manager and the gateways set it.

    /** Charges the difference to the amount due today ("Rent"). */
    public void setAmountDue(String userId, double amount) {
        synchronized (server) {
            addCharge(userId, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), "Rent", amount - balance(userId));
        }
    }

    public void addCharge(String userId, String date, String description, double amount) {
        synchronized (server) {
            JsonObject charge = new JsonObject();
            charge.addProperty("date", date);
            charge.addProperty("description", description);
            charge.addProperty("charge", amount);
            charges.computeIfAbsent(userId, k -> new ArrayList<>()).add(charge);
        }
    }

    public void setPaymentSources(String propertyId, int achPaymentSource, int cardPaymentSource, boolean paymentAccepted) {
        synchronized (server) {
            PropertyPayments property = property(propertyId);
            property.achPaymentSource = achPaymentSource;
            property.cardPaymentSource = cardPaymentSource;
            property.paymentAccepted = paymentAccepted;
        }
    }

    public void setFees(String propertyId, double cardFeePercent, double cardFeeFixed, double bankFee, Float instantBankVerificationFee) {
        synchronized (server) {
            PropertyPayments property = property(propertyId);
            property.cardFeePercent = cardFeePercent;
            property.cardFeeFixed = cardFeeFixed;
            property.bankFee = bankFee;
            property.instantBankVerificationFee = instantBankVerificationFee;
        }
    }

    /** A payment made earlier (at the given time): settled, or failed by the gateway with its error. */
    public void addPayment(String userId, double chargeAmount, double amountPaid, String paymentType, String notes,
                           String gatewayError, long time) {
        synchronized (server) {
            payments.add(new Payment(userId, chargeAmount, amountPaid, paymentType, "", time, notes, gatewayError));
        }
    }

    /** The two micro-deposits (in cents) the bank statement of the account shows, until it is verified. */
    public int[] microDeposits(String bankAccountId) {
        synchronized (server) {
            return microDeposits.get(bankAccountId);
        }
    }

    public JsonObject autoPayment(String userId) {
        synchronized (server) {
            return autoPayments.get(userId);
        }
    }

    /** A card saved through the card gateway; returns the gateway's card id. */
    public String addCard(String userId, String brand, String lastFour, boolean isDefault) {
        synchronized (server) {
            JsonObject card = new JsonObject();
            card.addProperty("_id", UUID.randomUUID().toString());
            card.addProperty("type", brand);
            card.addProperty("last_four", lastFour);
            card.addProperty("stripe_card_id", "card_" + UUID.randomUUID().toString().substring(0, 8));
            card.addProperty("is_default_source", isDefault);
            card.addProperty("is_deleted", false);
            cards.computeIfAbsent(userId, k -> new ArrayList<>()).add(card);
            return card.get("stripe_card_id").getAsString();
        }
    }

    /** A bank account added by hand: unverified until the two micro-deposits (in cents) are confirmed. */
    public String addUnverifiedBankAccount(String userId, String lastFour, int cents1, int cents2) {
        synchronized (server) {
            JsonObject account = bankAccount(userId, lastFour, "unverified");
            microDeposits.put(account.get("_id").getAsString(), new int[]{cents1, cents2});
            return account.get("_id").getAsString();
        }
    }

    /** Plaid Link: the user signs in to the bank and picks an account; Plaid gives the app a public token. */
    public String plaidLinkAccount(String linkToken, String accountId, String lastFour, String institution) {
        synchronized (server) {
            String userId = linkTokens.get(linkToken);
            if (userId == null) {
                throw new IllegalArgumentException("Plaid does not know the link token " + linkToken);
            }
            JsonObject account = new JsonObject();
            account.addProperty("user_id", userId);
            account.addProperty("account_id", accountId);
            account.addProperty("last_four", lastFour);
            account.addProperty("institution", institution);
            // The public token stays valid until it is exchanged, and the link token in linkTokens
            // never lapses; Plaid's public tokens expire after 30 minutes and its link tokens
            // after four hours.
            String publicToken = "public-sandbox-" + UUID.randomUUID();
            publicTokens.put(publicToken, account);
            return publicToken;
        }
    }

    public List<JsonObject> bankAccounts(String userId) {
        synchronized (server) {
            return new ArrayList<>(bankAccounts.getOrDefault(userId, new ArrayList<>()));
        }
    }

    public List<JsonObject> cards(String userId) {
        synchronized (server) {
            return new ArrayList<>(cards.getOrDefault(userId, new ArrayList<>()));
        }
    }

    /** The link token Plaid Link was opened with for the user (the last one issued). */
    public String linkTokenOf(String userId) {
        synchronized (server) {
            return lastLinkToken.get(userId);
        }
    }

    private JsonObject bankAccount(String userId, String lastFour, String status) {
        JsonObject account = new JsonObject();
        account.addProperty("_id", UUID.randomUUID().toString());
        account.addProperty("status", status);
        account.addProperty("account_last_four_number", lastFour);
        account.addProperty("is_default_source", false);
        account.addProperty("is_deleted", false);
        bankAccounts.computeIfAbsent(userId, k -> new ArrayList<>()).add(account);
        return account;
    }

    private double balance(String userId) {
        double balance = 0;
        for (JsonObject charge : charges.getOrDefault(userId, new ArrayList<>())) {
            balance += charge.get("charge").getAsDouble();
        }
        for (Payment payment : payments) {
            if (payment.userId.equals(userId) && payment.succeeded()) {
                balance -= payment.chargeAmount;
            }
        }
        return cents(balance);
    }

    /** The resident's charges and payments, newest first, each with the balance after it counted back from [balance]. */
    private List<JsonObject> ledger(String userId, double balance) {
        List<JsonObject> entries = new ArrayList<>();
        charges.getOrDefault(userId, new ArrayList<>()).forEach(charge -> entries.add(charge.deepCopy()));
        for (Payment payment : payments) {
            if (payment.userId.equals(userId) && payment.succeeded()) {
                JsonObject entry = new JsonObject();
                entry.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(payment.time)));
                entry.addProperty("description", "Payment, " + payment.paymentType.replace('_', ' '));
                entry.addProperty("payment", payment.chargeAmount);
                entries.add(entry);
            }
        }
        entries.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        for (JsonObject entry : entries) {
            entry.addProperty("balance", cents(balance));
            balance -= entry.has("charge") ? entry.get("charge").getAsDouble() : -entry.get("payment").getAsDouble();
        }
        return entries;
    }

    /** The page (20 a page, from 1) of the items dated between the two days (yyyy-MM-dd, both optional). */
    private static JsonArray page(List<JsonObject> items, String dateField, HttpExchange exchange) {
        String from = AppServer.queryParameter(exchange, "from_date", "");
        String to = AppServer.queryParameter(exchange, "to_date", "");
        int page = Integer.parseInt(AppServer.queryParameter(exchange, "page", "1"));
        JsonArray result = new JsonArray();
        items.stream().filter(item -> {
            String day = item.get(dateField).getAsString().substring(0, 10);
            return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
        }).skip((page - 1) * 20L).limit(20).forEach(result::add);
        return result;
    }

    private List<JsonObject> transactions(String userId) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        List<JsonObject> items = new ArrayList<>();
        for (int i = payments.size() - 1; i >= 0; i--) {
            Payment payment = payments.get(i);
            if (payment.userId.equals(userId)) {
                JsonObject item = new JsonObject();
                item.addProperty("source_type", "bank_account".equals(payment.paymentType) ? "bank_account" : "card");
                item.addProperty("created", iso.format(new Date(payment.time)));
                item.addProperty("notes", payment.notes);
                item.addProperty("gateway_error", payment.gatewayError);
                item.addProperty("transaction_no", "TXN-" + (i + 1));
                item.addProperty("total_paid_amount", payment.amountPaid);
                item.addProperty("charge_amount", payment.chargeAmount);
                JsonObject status = new JsonObject();
                status.addProperty("status", payment.succeeded() ? "Succeeded" : "Failed");
                status.addProperty("colour_code", payment.succeeded() ? "#2E7D32" : "#C62828");
                item.add("transaction_status", status);
                items.add(item);
            }
        }
        return items;
    }

    static double cents(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private PropertyPayments property(String propertyId) {
        return properties.computeIfAbsent(String.valueOf(propertyId), k -> new PropertyPayments());
    }

    /** The settings of the user's property (as the server knows the user). */
    private PropertyPayments propertyOf(String userId) {
        return property(text(server.users.get(userId), "property_id"));
    }

    /** The fee the property's gateway charges for a payment of the amount by card or by bank account. */
    double processingFee(String propertyId, double amount, String paymentMethod) {
        PropertyPayments property = property(propertyId);
        return "bank_account".equals(paymentMethod) ? property.bankFee
                : cents(amount * property.cardFeePercent / 100 + property.cardFeeFixed);
    }

    /** The gateway's id of a card: Stripe's or Adyen's. */
    private static String cardId(JsonObject card) {
        return text(card, card.has("adyen_card_id") ? "adyen_card_id" : "stripe_card_id");
    }

    private JsonObject activeSource(String userId, String paymentMethod, String sourceId) {
        if ("bank_account".equals(paymentMethod)) {
            for (JsonObject account : bankAccounts.getOrDefault(userId, new ArrayList<>())) {
                if (account.get("_id").getAsString().equals(sourceId) && !account.get("is_deleted").getAsBoolean()
                        && "verified".equals(account.get("status").getAsString())) {
                    return account;
                }
            }
            return null;
        }
        for (JsonObject card : cards.getOrDefault(userId, new ArrayList<>())) {
            if (cardId(card).equals(sourceId) && !card.get("is_deleted").getAsBoolean()) {
                return card;
            }
        }
        return null;
    }

    private static JsonObject answer(int code, String messageKey, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty(messageKey, message);
        return answer;
    }

    private static String amount(double value) {
        return String.format(Locale.US, "$%.2f", value);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String text(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private void payments(HttpExchange exchange) throws IOException {
        synchronized (server) {
            AppServer.Session session = server.authorized(exchange);
            if (session == null) {
                return;
            }
            String method = exchange.getRequestMethod();
            String[] path = exchange.getRequestURI().getPath().replaceFirst("^/api/payments/", "").split("/");
            String userId = session.userId;
            if (path.length >= 4 && path[0].equals("properties") && !path[3].equals(userId)
                    || path.length >= 2 && path[0].equals("users") && !path[1].equals(userId)) {
                server.error(exchange, 403, "forbidden", "These payment details belong to another user.", null);
                return;
            }
            String route = method + " " + String.join("/", path).replaceAll("properties/[^/]+/users/[^/]+", "P")
                    .replaceAll("users/[^/]+", "U");
            JsonObject answer;
            if (route.equals("GET due-amount")) {
                JsonObject data = new JsonObject();
                data.addProperty("amount_due", balance(userId));
                data.addProperty("payment_accepted", propertyOf(userId).paymentAccepted);
                answer = new JsonObject();
                answer.add("data", data);
            } else if (route.equals("GET ledger/balance")) {
                answer = answer(200, "message", null);
                answer.addProperty("ledger_balance", balance(userId));
            } else if (route.equals("GET ledger")) {
                double from = Double.parseDouble(AppServer.queryParameter(exchange, "ledger_balance", String.valueOf(balance(userId))));
                answer = answer(200, "message", null);
                answer.add("data", page(ledger(userId, from), "date", exchange));
            } else if (route.equals("GET transactions")) {
                answer = answer(200, "message", null);
                answer.add("data", page(transactions(userId), "created", exchange));
            } else if (route.equals("GET payment-source")) {
                JsonObject data = new JsonObject();
                data.addProperty("ach_payment_source", propertyOf(userId).achPaymentSource);
                data.addProperty("card_payment_source", propertyOf(userId).cardPaymentSource);
                answer = new JsonObject();
                answer.add("data", data);
            } else if (route.equals("GET property-settings")) {
                JsonObject data = new JsonObject();
                data.addProperty("instant_bank_verification_fee", propertyOf(userId).instantBankVerificationFee);
                answer = new JsonObject();
                answer.add("data", data);
            } else if (route.equals("GET U/payment-methods")) {
                answer = paymentMethods(userId);
            } else if (route.startsWith("DELETE P/cards/")) {
                answer = delete(cards.get(userId), path[5], "_id", "The card was deleted.", "err", "The card was not found.");
            } else if (route.startsWith("DELETE P/bank-accounts/")) {
                answer = delete(bankAccounts.get(userId), path[5], "_id", "The bank account was deleted.", "error_message",
                        "The bank account was not found.");
            } else if (route.equals("POST P/cards")) {
                answer = addCard(userId, property(path[1]).cardPaymentSource == 3, server.readBody(exchange));
            } else if (route.startsWith("PUT P/cards/")) {
                answer = updateCard(userId, path[5], server.readBody(exchange));
            } else if (route.equals("PUT P/default-source")) {
                answer = setDefault(userId, server.readBody(exchange));
            } else if (route.equals("POST P/bank-accounts")) {
                answer = addBankAccount(userId, server.readBody(exchange));
            } else if (route.equals("GET P/auto-payment")) {
                answer = answer(200, "message", null);
                answer.add("data", autoPayments.get(userId));
            } else if (route.equals("PUT P/auto-payment")) {
                answer = setAutoPayment(userId, server.readBody(exchange));
            } else if (route.startsWith("POST P/bank-accounts/") && route.endsWith("/verify")) {
                answer = verifyMicroDeposits(userId, path[5], form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } else if (route.equals("POST plaid/link-token")) {
                String linkToken = "link-sandbox-" + UUID.randomUUID();
                linkTokens.put(linkToken, userId);
                lastLinkToken.put(userId, linkToken);
                JsonObject data = new JsonObject();
                data.addProperty("link_token", linkToken);
                answer = new JsonObject();
                answer.add("data", data);
            } else if (route.equals("POST plaid/verify")) {
                answer = exchangePublicToken(userId, server.readBody(exchange));
            } else if (route.equals("GET processing-fee")) {
                answer = processingFee(exchange, userId);
            } else if (route.equals("POST U/duplicate-check")) {
                answer = duplicateCheck(userId, server.readBody(exchange));
            } else if (route.equals("POST U/payments")) {
                answer = makePayment(userId, server.readBody(exchange));
            } else {
                server.error(exchange, 404, "not_found", "No such call: " + route, null);
                return;
            }
            server.send(exchange, 200, answer);
        }
    }

    private JsonObject paymentMethods(String userId) {
        JsonArray accounts = new JsonArray();
        bankAccounts.getOrDefault(userId, new ArrayList<>()).forEach(accounts::add);
        JsonArray savedCards = new JsonArray();
        cards.getOrDefault(userId, new ArrayList<>()).forEach(savedCards::add);
        JsonObject data = new JsonObject();
        data.add("bank_accounts", accounts);
        data.add("saved_cards", savedCards);
        data.addProperty("ach_terms_and_conditions", "I authorize the property to debit my bank account for this payment.");
        data.addProperty("card_terms_and_conditions", "I authorize the property to charge my card for this payment.");
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.add("data", data);
        return answer;
    }

    private JsonObject delete(List<JsonObject> sources, String id, String idField, String done, String errorKey, String notFound) {
        if (sources != null) {
            for (JsonObject source : sources) {
                if (source.get(idField).getAsString().equals(id) && !source.get("is_deleted").getAsBoolean()) {
                    source.addProperty("is_deleted", true);
                    source.addProperty("is_default_source", false);
                    return answer(200, "message", done);
                }
            }
        }
        return answer(404, errorKey, notFound);
    }


    /** The gateway's checks of a card's expiry: a month from 1 to 12, this month or later. */
    private static String expiryError(String month, String year) {
        try {
            int m = Integer.parseInt(month);
            int y = Integer.parseInt(year);
            java.util.Calendar now = java.util.Calendar.getInstance();
            if (m < 1 || m > 12) {
                return "The expiry month is not valid.";
            }
            if (y < now.get(java.util.Calendar.YEAR) || y == now.get(java.util.Calendar.YEAR) && m < now.get(java.util.Calendar.MONTH) + 1) {
                return "The card has expired.";
            }
            return null;
        } catch (NumberFormatException e) {
            return "The expiry date is not valid.";
        }
    }

    /** The card gateway (Stripe, or Adyen) saves the card: a number that passes the Luhn check, a CVC, an expiry to come. */
    private JsonObject addCard(String userId, boolean adyen, JsonObject request) {
        String number = String.valueOf(text(request, "card_number"));
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = Character.digit(number.charAt(number.length() - 1 - i), 10);
            if (digit < 0) {
                sum = 1;
                break;
            }
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        if (number.length() < 12 || number.length() > 19 || sum % 10 != 0) {
            return answer(400, "message", "The card number is not valid.");
        }
        if (!String.valueOf(text(request, "cvc")).matches("\\d{3,4}")) {
            return answer(400, "message", "The security code is not valid.");
        }
        String expiry = expiryError(text(request, "exp_month"), text(request, "exp_year"));
        if (expiry != null) {
            return answer(400, "message", expiry);
        }
        String brand = number.startsWith("4") ? "Visa" : number.matches("^(5[1-5]|2[2-7]).*") ? "MasterCard"
                : number.matches("^3[47].*") ? "American Express" : number.matches("^(6011|65).*") ? "Discover" : "Card";
        boolean first = cards.getOrDefault(userId, new ArrayList<>()).stream().noneMatch(card -> !card.get("is_deleted").getAsBoolean());
        String cardId = addCard(userId, brand, number.substring(number.length() - 4), first);
        for (JsonObject card : cards.get(userId)) {
            if (cardId.equals(text(card, "stripe_card_id"))) {
                if (adyen) {
                    card.remove("stripe_card_id");
                    card.addProperty("adyen_card_id", "adyen_" + UUID.randomUUID().toString().substring(0, 8));
                    card.addProperty("billing_country", text(request, "billing_country"));
                }
                card.addProperty("card_holder_name", text(request, "card_holder_name"));
                card.addProperty("exp_month", text(request, "exp_month"));
                card.addProperty("exp_year", text(request, "exp_year"));
            }
        }
        return answer(200, "message", "The card was added.");
    }

    private JsonObject updateCard(String userId, String id, JsonObject request) {
        String expiry = expiryError(text(request, "exp_month"), text(request, "exp_year"));
        if (expiry != null) {
            return answer(400, "message", expiry);
        }
        for (JsonObject card : cards.getOrDefault(userId, new ArrayList<>())) {
            if (card.get("_id").getAsString().equals(id) && !card.get("is_deleted").getAsBoolean()) {
                card.addProperty("card_holder_name", text(request, "card_holder_name"));
                card.addProperty("exp_month", text(request, "exp_month"));
                card.addProperty("exp_year", text(request, "exp_year"));
                return answer(200, "message", "The card was updated.");
            }
        }
        return answer(404, "message", "The card was not found.");
    }

    private JsonObject setDefault(String userId, JsonObject request) {
        String sourceId = text(request, "source_id");
        boolean isCard = "card".equals(text(request, "source_type"));
        List<JsonObject> sources = (isCard ? cards : bankAccounts).getOrDefault(userId, new ArrayList<>());
        JsonObject chosen = null;
        for (JsonObject source : sources) {
            if (source.get("_id").getAsString().equals(sourceId) && !source.get("is_deleted").getAsBoolean()
                    && (isCard || "verified".equals(source.get("status").getAsString()))) {
                chosen = source;
            }
        }
        if (chosen == null) {
            return answer(400, "message", "This payment source cannot be the default one.");
        }
        for (JsonObject source : sources) {
            source.addProperty("is_default_source", source == chosen);
        }
        return answer(200, "message", "The default payment source was changed.");
    }

    private JsonObject exchangePublicToken(String userId, JsonObject request) {
        JsonObject linked = publicTokens.remove(String.valueOf(text(request, "public_token")));
        if (linked == null || !userId.equals(text(linked, "user_id"))
                || !String.valueOf(text(request, "account_id")).equals(text(linked, "account_id"))) {
            return answer(400, "message", "Plaid could not verify this account (INVALID_PUBLIC_TOKEN).");
        }
        // The gateway token is minted straight from the public token here; with Plaid, the public
        // token is first exchanged for an access token, and the processor token or Stripe bank
        // account token is then created from that access token.
        String gatewayToken = ("2".equals(text(request, "gateway_type")) ? "processor-sandbox-" : "btok_") + UUID.randomUUID();
        gatewayTokens.put(gatewayToken, linked);
        JsonObject result = new JsonObject();
        result.addProperty("2".equals(text(request, "gateway_type")) ? "processor_token" : "stripe_bank_account_token", gatewayToken);
        JsonObject answer = answer(200, "message", "The account was verified.");
        answer.add("result", result);
        return answer;
    }

    /** Auto-pay of the rent: on with a live payment source of the user, or off. */
    private JsonObject setAutoPayment(String userId, JsonObject request) {
        boolean enabled = request.has("is_enabled") && request.get("is_enabled").getAsBoolean();
        if (enabled && activeSource(userId, text(request, "payment_type"), text(request, "payment_source_id")) == null) {
            return answer(400, "message", "Please choose a saved payment source for auto-pay.");
        }
        autoPayments.put(userId, request);
        JsonObject answer = answer(200, "message", enabled ? "Auto-pay is on." : "Auto-pay is off.");
        answer.add("data", request);
        return answer;
    }

    /** ABA routing numbers: 9 digits whose weighted sum (3, 7, 1) is a multiple of 10. */
    private static boolean routingNumberValid(String routingNumber) {
        if (routingNumber == null || !routingNumber.matches("\\d{9}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            sum += (routingNumber.charAt(i) - '0') * new int[]{3, 7, 1}[i % 3];
        }
        return sum % 10 == 0;
    }

    /** A bank account entered by hand: the gateway saves it unverified and sends it two micro-deposits. */
    private JsonObject addBankAccountByHand(String userId, JsonObject request) {
        String accountNumber = text(request, "account_number");
        String holder = text(request, "account_holder_name");
        if (holder == null || holder.isBlank()) {
            return answer(400, "message", "Please enter the account holder's name.");
        }
        if (!routingNumberValid(text(request, "routing_number"))) {
            return answer(400, "message", "The routing number is not valid.");
        }
        if (accountNumber == null || !accountNumber.matches("\\d{4,17}")) {
            return answer(400, "message", "The account number is not valid.");
        }
        java.util.Random random = new java.util.Random();
        // The micro-deposit amounts can be read at once through microDeposits(), and verification
        // can follow immediately; a gateway sends real micro-deposits over ACH, so they reach the
        // account only after the delay the message names.
        addUnverifiedBankAccount(userId, accountNumber.substring(accountNumber.length() - 4), 1 + random.nextInt(99), 1 + random.nextInt(99));
        return answer(200, "message", "The bank account was added. Two small deposits will reach it in 1-2 days: enter them to verify it.");
    }

    private JsonObject addBankAccount(String userId, JsonObject request) {
        if (request.has("routing_number")) {
            return addBankAccountByHand(userId, request);
        }
        String token = "2".equals(text(request, "gateway_type")) ? text(request, "processor_token")
                : text(request.getAsJsonObject("gateway_token"), "id");
        JsonObject linked = token == null ? null : gatewayTokens.remove(token);
        if (linked == null || !userId.equals(text(linked, "user_id"))) {
            JsonObject answer = answer(400, "message", null);
            answer.addProperty("err", "The bank account could not be added: the gateway does not know its token.");
            return answer;
        }
        JsonObject account = bankAccount(userId, text(linked, "last_four"), "verified");
        boolean first = bankAccounts.get(userId).stream().filter(a -> !a.get("is_deleted").getAsBoolean()).count() == 1;
        account.addProperty("is_default_source", first);
        return answer(200, "message", "The bank account from " + text(linked, "institution") + " was added.");
    }

    private JsonObject verifyMicroDeposits(String userId, String bankAccountId, Map<String, String> amounts) {
        int[] expected = microDeposits.get(bankAccountId);
        JsonObject account = null;
        for (JsonObject candidate : bankAccounts.getOrDefault(userId, new ArrayList<>())) {
            if (candidate.get("_id").getAsString().equals(bankAccountId)) {
                account = candidate;
            }
        }
        if (expected == null || account == null) {
            return answer(404, "err", "The bank account was not found.");
        }
        try {
            long cents1 = Math.round(Double.parseDouble(amounts.get("amount1")) * 100);
            long cents2 = Math.round(Double.parseDouble(amounts.get("amount2")) * 100);
            if (cents1 == expected[0] && cents2 == expected[1] || cents1 == expected[1] && cents2 == expected[0]) {
                account.addProperty("status", "verified");
                microDeposits.remove(bankAccountId);
                return answer(200, "message", "The bank account is verified.");
            }
        } catch (NumberFormatException | NullPointerException e) {
            // not amounts: refused below
        }
        return answer(400, "err", "The amounts do not match the deposits sent to this account.");
    }

    private JsonObject processingFee(HttpExchange exchange, String userId) {
        String paymentMethod = AppServer.queryParameter(exchange, "payment_method", "");
        double amount;
        try {
            amount = Double.parseDouble(AppServer.queryParameter(exchange, "amount", ""));
        } catch (NumberFormatException e) {
            return answer(400, "message", "The amount is not a number.");
        }
        String sourceId = URLDecoder.decode(AppServer.queryParameter(exchange, "payment_source_id", ""), StandardCharsets.UTF_8);
        if (activeSource(userId, paymentMethod, sourceId) == null) {
            return answer(400, "message", "This payment source cannot be used.");
        }
        double fee = processingFee(AppServer.queryParameter(exchange, "property_id", null), amount, paymentMethod);
        JsonObject answer = answer(200, "message", null);
        answer.addProperty("processing_fee", fee);
        answer.addProperty("admin_fee", 0.0);
        answer.addProperty("gateway_fee", fee);
        answer.addProperty("property_fee", 0.0);
        return answer;
    }

    private JsonObject duplicateCheck(String userId, JsonObject request) {
        double chargeAmount = request.get("charge_amount").getAsDouble();
        long now = System.currentTimeMillis();
        JsonObject answer = new JsonObject();
        for (Payment payment : payments) {
            if (payment.userId.equals(userId) && payment.succeeded() && cents(payment.chargeAmount) == cents(chargeAmount)
                    && now - payment.time < DUPLICATE_WINDOW_MILLIS) {
                answer.addProperty("is_duplicate_payment", true);
                answer.addProperty("title", "Possible duplicate payment");
                answer.addProperty("description", "You already paid " + amount(chargeAmount)
                        + " in the last 24 hours. Do you want to pay it again?");
                return answer;
            }
        }
        answer.addProperty("is_duplicate_payment", false);
        return answer;
    }

    private JsonObject makePayment(String userId, JsonObject request) {
        double chargeAmount = request.get("charge_amount").getAsDouble();
        String paymentType = text(request, "payment_type");
        String sourceId = "bank_account".equals(paymentType) ? text(request, "selected_bank_id") : text(request, "selected_card_id");
        if (chargeAmount <= 0) {
            return answer(400, "err", "The amount must be greater than zero.");
        }
        if (activeSource(userId, paymentType, sourceId) == null) {
            return answer(400, "err", "This payment source cannot be used.");
        }
        double expected = cents(chargeAmount + processingFee(text(request, "property_id"), chargeAmount, paymentType));
        double amountToPay = request.has("amount_to_pay") ? request.get("amount_to_pay").getAsDouble() : 0;
        if (Math.abs(amountToPay - expected) > 0.005) {
            return answer(400, "err", "The amount to pay should be " + amount(expected) + " with the processing fee.");
        }
        // The payment is recorded as succeeded at once, with a null gateway error, for cards and
        // bank accounts alike: no card is declined and no bank debit waits to settle here, whereas
        // real card gateways can decline a charge and ACH debits stay pending for days. Failed
        // payments come only from addPayment().
        payments.add(new Payment(userId, chargeAmount, amountToPay, paymentType, sourceId, System.currentTimeMillis(),
                request.has("charge_id") ? "Reservation payment" : "Rent payment", null));
        return answer(200, "message", "Your payment of " + amount(amountToPay) + " was received.");
    }
}
