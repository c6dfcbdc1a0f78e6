package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the payment backend's UPI app endpoints, with the merchants of
 * stubs/data/upi-merchants.json:
 * - POST /upi/availability (key, app, var1, hash): accepts a merchant that has the app enabled and
 *   sends hash = sha512(key|upi_app_availability|var1|salt);
 * - POST /upi/pay (the payment's post data and app): a payment with a hash must carry
 *   hash = sha512(key|txnid|amount|productinfo|firstname|email|udf1|..|udf5||||||salt); keeps the
 *   payment and answers the upi:// intent to the merchant's VPA, or for PHONEPE the path of the
 *   wallet's checkout page;
 * - GET /upi/checkout/{txnid}: the wallet's checkout page for a kept payment; its script reports
 *   to the app's PhonePeJsBridge.
 */
public final class UpiBackend implements HttpHandler {
    private final Map<String, JSONObject> merchants = new HashMap<>();
    public final Map<String, Map<String, String>> payments = new ConcurrentHashMap<>();

    public UpiBackend() throws Exception {
        JSONArray list = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/upi-merchants.json").toPath()),
                StandardCharsets.UTF_8)).getJSONArray("merchants");
        for (int i = 0; i < list.length(); i++) {
            merchants.put(list.getJSONObject(i).getString("key"), list.getJSONObject(i));
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/upi/checkout/")) {
                Map<String, String> payment = payments.get(path.substring("/upi/checkout/".length()));
                if (payment == null) {
                    StubServer.reply(exchange, 404, "text/plain", new byte[0]);
                } else {
                    StubServer.reply(exchange, 200, "text/html", checkoutPage(payment).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject merchant = merchants.get(form.get("key"));
            String app = form.get("app");
            JSONObject answer;
            if (merchant == null || !merchant.getJSONArray("apps").toString().contains("\"" + app + "\"")) {
                answer = new JSONObject().put("status", 0).put("msg", app + " is not enabled for this merchant");
            } else if (path.equals("/upi/availability")) {
                String expected = sha512(form.get("key") + "|upi_app_availability|" + form.get("var1") + "|" + merchant.getString("salt"));
                answer = expected.equals(form.get("hash")) ? new JSONObject().put("status", 1).put("msg", app + " available")
                        : new JSONObject().put("status", 0).put("msg", "invalid hash");
            } else if (path.equals("/upi/pay") && form.get("hash") != null && !form.get("hash").equals(sha512(form.get("key") + "|"
                    + form.get("txnid") + "|" + form.get("amount") + "|" + form.get("productinfo") + "|" + form.get("firstname") + "|"
                    + form.get("email") + "|" + form.get("udf1") + "|" + form.get("udf2") + "|" + form.get("udf3") + "|"
                    + form.get("udf4") + "|" + form.get("udf5") + "||||||" + merchant.getString("salt")))) {
                answer = new JSONObject().put("status", 0).put("msg", "invalid hash");
            } else if (path.equals("/upi/pay") && form.get("txnid") != null && form.get("amount") != null) {
                payments.put(form.get("txnid"), form);
                answer = new JSONObject().put("status", 1);
                if ("PHONEPE".equals(app)) {
                    answer.put("redirectUrl", "/upi/checkout/" + enc(form.get("txnid")));
                } else {
                    answer.put("intentURIData", "upi://pay?pa=" + enc(merchant.getString("vpa")) + "&pn=" + enc(merchant.getString("name"))
                            + "&tr=" + enc(form.get("txnid")) + "&am=" + enc(form.get("amount")) + "&cu=INR&tn=" + enc(form.get("productinfo")));
                }
            } else {
                answer = new JSONObject().put("status", 0).put("msg", "bad request");
            }
            StubServer.reply(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            StubServer.reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String checkoutPage(Map<String, String> payment) throws Exception {
        String result = JSONObject.quote(new JSONObject().put("txnid", payment.get("txnid"))
                .put("amount", payment.get("amount")).put("status", "success").toString());
        return "<html><body><p>Pay INR " + payment.get("amount") + " for " + payment.get("productinfo") + "</p>"
                + "<button onclick='PhonePeJsBridge.onPayuSuccess(" + result + ");PhonePeJsBridge.onSuccess(" + result + ")'>Pay</button>"
                + "<button onclick='PhonePeJsBridge.onCancel(\"user_cancelled\")'>Cancel</button></body></html>";
    }

    private static Map<String, String> parse(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String enc(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    public static String sha512(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
