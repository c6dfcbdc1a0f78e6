package stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the second checkout's backend: the images (/images/, the files of
 * stubs/data/images) and the analytics crash-report endpoint (POST /analytics/crash), which takes
 * a report only under an app key seeded from stubs/data/cashfree.json and with its exceptions,
 * severity and culprit, and answers its id. routeOn() puts each endpoint on a StubServer; further
 * endpoints are added there the same way.
 * The checkout endpoints, seeded from the same file (merchant, EMI banks, orders with their
 * session tokens, customers' saved cards and recent methods, subscriptions), authorise each call by
 * the x-order-id and x-session-token headers: the order's config (GET /checkout/config, EMI plans
 * worked out from the order amount and each bank's rates and minimum), a payment (POST
 * /checkout/pay: UPI link or collect, card or EMI card, wallet, pay later, net banking; checked against the
 * order and kept in payments), a saved card's delete (DELETE /checkout/saved-cards/{id}, gone from
 * the next config), and a subscription's authorisation page (GET /subscription/checkout).
 */
public final class CashfreeBackend {
    public final List<JSONObject> crashReports = new CopyOnWriteArrayList<>();
    public final List<JSONObject> payments = new CopyOnWriteArrayList<>();
    private final Set<String> appKeys = new HashSet<>();
    private final JSONObject seed;

    public CashfreeBackend() throws Exception {
        // All data is read once from the seed file and nothing is ever written back, so payments,
        // crash reports and deleted saved cards last only as long as this instance; a new backend
        // starts again from the file.
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/cashfree.json")), StandardCharsets.UTF_8));
        JSONArray keys = seed.getJSONArray("appKeys");
        for (int n = 0; n < keys.length(); n++) {
            appKeys.add(keys.getString(n));
        }
    }

    public StubServer routeOn(StubServer server) {
        return server.route("/images/", new ImageHost()).route("/analytics/crash", this::crashReport)
                .route("/checkout/", this::checkout).route("/subscription/checkout", this::subscription);
    }

    public void crashReport(HttpExchange exchange) throws IOException {
        int code;
        String answer;
        try {
            JSONObject report = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!"POST".equals(exchange.getRequestMethod())) {
                code = 405;
                answer = "{\"error\":\"POST only\"}";
            } else if (!appKeys.contains(report.optString("app_key"))) {
                code = 401;
                answer = "{\"error\":\"unknown app key\"}";
            } else if (report.getJSONArray("exceptions").length() == 0
                    || report.getString("severity").isEmpty() || report.getString("culprit").isEmpty()) {
                code = 400;
                answer = "{\"error\":\"incomplete report\"}";
            } else {
                crashReports.add(report);
                code = 200;
                answer = "{\"id\":" + crashReports.size() + "}";
            }
        } catch (Exception e) {
            code = 400;
            answer = "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        StubServer.reply(exchange, code, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }
    public void checkout(HttpExchange exchange) throws IOException {
        int code = 200;
        String answer;
        try {
            String path = exchange.getRequestURI().getPath();
            JSONObject order = find(seed.getJSONArray("orders"), "order_id", exchange.getRequestHeaders().getFirst("x-order-id"));
            if (order == null || !order.getString("token").equals(exchange.getRequestHeaders().getFirst("x-session-token"))) {
                code = 401;
                answer = failed("The session is not valid for this order.");
            } else if (path.equals("/checkout/config") && "GET".equals(exchange.getRequestMethod())) {
                answer = config(order, "http://" + exchange.getRequestHeaders().getFirst("Host")).toString();
            } else if (path.equals("/checkout/pay") && "POST".equals(exchange.getRequestMethod())) {
                JSONObject method = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                        .getJSONObject("payment_method");
                String refusal = refusal(order, method);
                if (refusal != null) {
                    code = 400;
                    answer = failed(refusal);
                } else {
                    // Every payment is stored as PENDING, and nothing here ever changes that
                    // status: no money moves and no bank, card network or UPI app is contacted,
                    // unlike a real gateway, which goes on to settle or fail the payment.
                    JSONObject payment = new JSONObject().put("payment_id", "pay_" + (payments.size() + 1))
                            .put("order_id", order.getString("order_id")).put("payment_method", method).put("status", "PENDING");
                    if (method.has("upi") && "link".equals(method.getJSONObject("upi").optString("channel"))) {
                        JSONObject merchant = seed.getJSONObject("merchant");
                        payment.put("payload", "upi://pay?pa=" + merchant.getString("upi_id") + "&pn=" + merchant.getString("name").replace(" ", "%20")
                                + "&tr=" + payment.getString("payment_id") + "&am=" + String.format(Locale.ROOT, "%.2f", order.getDouble("amount"))
                                + "&cu=" + order.getString("currency"));
                    }
                    payments.add(payment);
                    answer = payment.toString();
                }
            } else if (path.startsWith("/checkout/saved-cards/") && "DELETE".equals(exchange.getRequestMethod())) {
                JSONArray cards = seed.getJSONObject("customers").getJSONObject(order.getString("customer")).getJSONArray("saved_cards");
                String id = path.substring("/checkout/saved-cards/".length());
                code = 404;
                answer = failed("No such saved card.");
                for (int n = 0; n < cards.length(); n++) {
                    if (cards.getJSONObject(n).getString("instrument_id").equals(id)) {
                        cards.remove(n);
                        code = 200;
                        answer = "{\"status\":\"OK\"}";
                        break;
                    }
                }
            } else {
                code = 404;
                answer = failed("No such endpoint.");
            }
        } catch (Exception e) {
            code = 400;
            answer = failed(String.valueOf(e.getMessage()));
        }
        StubServer.reply(exchange, code, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }

    public void subscription(HttpExchange exchange) throws IOException {
        JSONObject subscription = find(seed.optJSONArray("subscriptions"), "subscription_id", exchange.getRequestHeaders().getFirst("x-order-id"));
        if (subscription == null || !subscription.optString("token").equals(exchange.getRequestHeaders().getFirst("x-session-token"))) {
            StubServer.reply(exchange, 401, "text/html", "<p>The session is not valid.</p>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Neither button reaches a bank and no mandate is set up; the page only calls
        // CFSubscription.onResult with 1 or 0, and the backend records no outcome.
        String page = "<html><body><p>" + subscription.optString("plan") + ": " + String.format(Locale.ROOT, "%.2f", subscription.optDouble("amount"))
                + " a month</p><button onclick=\"CFSubscription.onResult(1)\">Authorise</button>"
                + "<button onclick=\"CFSubscription.onResult(0)\">Decline</button></body></html>";
        StubServer.reply(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject config(JSONObject order, String host) throws Exception {
        JSONObject merchant = seed.getJSONObject("merchant");
        JSONObject customer = seed.getJSONObject("customers").getJSONObject(order.getString("customer"));
        JSONArray banks = new JSONArray();
        for (int n = 0; n < seed.getJSONArray("banks").length(); n++) {
            JSONObject bank = seed.getJSONArray("banks").getJSONObject(n);
            if (bank.getDouble("min_amount") <= order.getDouble("amount")) {
                banks.put(new JSONObject().put("nick", bank.getString("nick")).put("name", bank.getString("name"))
                        .put("schemes", schemes(bank, order.getDouble("amount"))));
            }
        }
        return new JSONObject()
                .put("order_details", new JSONObject().put("order_id", order.getString("order_id"))
                        .put("order_amount", order.getDouble("amount")).put("order_currency", order.getString("currency")))
                .put("merchant", new JSONObject().put("merchant_name", merchant.getString("name"))
                        .put("merchant_logo", order.getBoolean("logo") ? host + "/images/" + merchant.getString("logo") : ""))
                .put("payment_modes", new JSONObject().put("enabled", order.getJSONArray("enabled"))
                        .put("upi", enabled(order, "upi") ? new JSONArray().put("link").put("collect") : new JSONArray())
                        .put("emi", enabled(order, "emi") ? banks : new JSONArray()))
                .put("feature_config", new JSONObject().put("payment_mode_config", new JSONObject()
                        .put("upi_priority_apps", merchant.getJSONArray("upi_priority_apps"))
                        .put("upi_blacklisted_apps", merchant.getJSONArray("upi_blacklisted_apps"))))
                .put("saved_cards", enabled(order, "card") ? customer.getJSONArray("saved_cards") : new JSONArray())
                .put("quick_checkout", customer.getJSONArray("recent"));
    }

    /** Each tenure's monthly instalment on the amount at the bank's yearly rate, and the total. */
    private static JSONArray schemes(JSONObject bank, double amount) throws Exception {
        JSONArray schemes = new JSONArray();
        JSONObject rates = bank.getJSONObject("rates");
        List<Integer> tenures = new ArrayList<>();
        for (java.util.Iterator<String> keys = rates.keys(); keys.hasNext(); ) {
            tenures.add(Integer.parseInt(keys.next()));
        }
        Collections.sort(tenures);
        for (int months : tenures) {
            double rate = rates.getDouble(String.valueOf(months));
            double monthly = rate / 12 / 100;
            double emi = amount * monthly * Math.pow(1 + monthly, months) / (Math.pow(1 + monthly, months) - 1);
            schemes.put(new JSONObject().put("months", months).put("interest", rate)
                    .put("emi_amount", Math.round(emi * 100) / 100.0).put("total_amount", Math.round(emi * months * 100) / 100.0));
        }
        return schemes;
    }

    /** Why the order does not take this payment, or null when it does. */
    private String refusal(JSONObject order, JSONObject method) throws Exception {
        String kind = method.keys().next();
        String mode = kind.equals("app") ? "wallet" : kind;
        if (!enabled(order, mode)) {
            return mode + " payments are not enabled for this order.";
        }
        JSONObject details = method.getJSONObject(kind);
        if (kind.equals("upi") && "collect".equals(details.optString("channel"))
                && !details.optString("upi_id").matches("[A-Za-z0-9._-]+@[A-Za-z0-9]+")) {
            return "upi_id is invalid.";
        }
        if (kind.equals("emi")) {
            JSONObject bank = find(seed.getJSONArray("banks"), "nick", details.optString("card_bank_name"));
            if (bank == null || bank.getDouble("min_amount") > order.getDouble("amount")
                    || !bank.getJSONObject("rates").has(String.valueOf(details.optInt("emi_tenure")))) {
                return "emi_tenure is not offered by this bank on this order.";
            }
        }
        if (kind.equals("emi") || kind.equals("card")) {
            if (!luhn(details.optString("card_number"))) {
                return "card_number is invalid.";
            }
            Calendar now = Calendar.getInstance();
            int expiry = (2000 + Integer.parseInt(details.getString("card_expiry_yy"))) * 12 + Integer.parseInt(details.getString("card_expiry_mm"));
            if (expiry < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
                return "The card has expired.";
            }
            if (!details.optString("card_cvv").matches("[0-9]{3,4}")) {
                return "card_cvv is invalid.";
            }
        }
        return null;
    }

    private static boolean luhn(String number) {
        if (!number.matches("[0-9]{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int n = 0; n < number.length(); n++) {
            int digit = number.charAt(number.length() - 1 - n) - '0';
            sum += n % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }

    private static boolean enabled(JSONObject order, String mode) throws Exception {
        JSONArray enabled = order.getJSONArray("enabled");
        for (int n = 0; n < enabled.length(); n++) {
            if (enabled.getString(n).equals(mode)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        for (int n = 0; n < list.length(); n++) {
            if (list.optJSONObject(n).optString(key).equals(value)) {
                return list.optJSONObject(n);
            }
        }
        return null;
    }

    private static String failed(String message) {
        return "{\"status\":\"FAILED\",\"message\":" + JSONObject.quote(message) + "}";
    }
}
