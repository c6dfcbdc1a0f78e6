package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the card payment backend of the OTP screen (com.payu.otpassist), mounted at "/".
 * Seeded from stubs/data/otp_backend.json: merchants (key to salt), the OTP with its tries and
 * resends, how long the bank takes to confirm an OTP, and each test card's flow. It keeps each
 * payment by reference id:
 * - POST payment/ (form body: key, txnid, ccnum...) initiates: native OTP, issuer page, ACS
 *   template, frictionless success, decline, gateway timeout (504) or no reply, by card; with
 *   additional_param seamless_sdk 0 the ACS template is the bank page's address;
 * - POST payment/REF/submitotp (referenceId, otp): "Success", or "Failed" with the tries left;
 * - POST payment/REF/resendotp: the resends left;
 * - payment/REF/acs: the bank page, whose POST otp=... completes the payment;
 * - POST payment/REF/paytxn and payment/payuAuth?mihpayid=REF cancel it;
 * - POST v1/transaction/secure/status {"txnId":[..]}: checks the authorization header's
 *   signature, SHA-512 of "body|date|salt", and that the date header is an RFC 1123 GMT date
 *   within 15 minutes of its clock, and answers each payment's status.
 */
public final class OtpBackend implements HttpHandler {
    private static final class Payment {
        String ref, txnid, status = "pending";
        int tries, resends;
    }

    private final JSONObject data;
    private final Map<String, Payment> payments = new ConcurrentHashMap<>();
    private final Map<String, Integer> timeoutsGiven = new ConcurrentHashMap<>();

    public OtpBackend() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/otp_backend.json")), StandardCharsets.UTF_8));
    }

    /** The status of the payment of this txnid, or null if there is none. */
    public String statusOf(String txnid) {
        for (Payment p : payments.values()) {
            if (p.txnid.equals(txnid)) return p.status;
        }
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String[] parts = path.split("/");
        Payment p = parts.length == 4 ? payments.get(parts[2]) : null;
        String answer;
        try {
            if (path.endsWith("/secure/status")) {
                answer = status(exchange, body);
            } else if (path.endsWith("/payuAuth")) {
                answer = cancel(payments.get(form(exchange.getRequestURI().getRawQuery()).get("mihpayid")));
            } else if (parts.length == 2) {
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + path;
                answer = initiate(form(body), base);
                if (answer == null) throw new IOException("no reply");
                if (answer.startsWith("<")) {
                    StubServer.reply(exchange, 504, "text/html", answer.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else if (p == null) {
                answer = new JSONObject().put("message", "Unknown payment").toString();
            } else if (path.endsWith("/submitotp")) {
                Thread.sleep(data.optLong("confirmMillis"));
                answer = submit(p, form(body).get("otp"));
            } else if (path.endsWith("/resendotp")) {
                JSONObject details = p.resends > 0 ? new JSONObject().put("resendCount", --p.resends) : null;
                answer = new JSONObject().put("resendOtpResponse", new JSONObject().putOpt("details", details)).toString();
            } else if (path.endsWith("/paytxn")) {
                answer = cancel(p);
            } else if (exchange.getRequestMethod().equals("POST")) {
                p.status = data.getString("otp").equals(form(body).get("otp")) ? "success" : "failure";
                StubServer.reply(exchange, 200, "text/html", ("<p>Payment " + p.status + "</p>").getBytes(StandardCharsets.UTF_8));
                return;
            } else {
                String page = "<form method=\"post\"><input name=\"otp\"><button>Pay</button></form>";
                StubServer.reply(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
        } catch (JSONException | InterruptedException e) {
            throw new IOException(e);
        }
        StubServer.reply(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }

    /** The initiate reply; HTML for a gateway timeout, null for no reply. */
    private String initiate(Map<String, String> request, String base) throws JSONException {
        String txnid = String.valueOf(request.get("txnid"));
        // The flow comes only from the seeded card table; a card number not listed there gets the
        // declined flow, and no card network or issuer is asked.
        String flow = data.getJSONObject("cards").optString(String.valueOf(request.get("ccnum")), "declined");
        int timeouts = timeoutsGiven.merge(txnid, 1, Integer::sum) - 1;
        if (flow.equals("no_reply")) return null;
        if (flow.equals("gateway_timeout") || (flow.equals("gateway_timeout_once") && timeouts == 0)) {
            return "<html><body>504 Gateway Time-out</body></html>";
        }
        Payment p = new Payment();
        p.ref = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        p.txnid = txnid;
        p.tries = data.getInt("otpTries");
        p.resends = data.getInt("otpResends");
        payments.put(p.ref, p);
        String page = base + p.ref + "/acs";
        JSONObject action = new JSONObject();
        boolean otp = flow.equals("otp") || flow.equals("gateway_timeout_once");
        if (String.valueOf(request.get("additional_param")).contains("\"seamless_sdk\":\"0\"")) {
            action.put("acsTemplate", page);
            otp = false;
        } else if (otp) {
            action.put("otpSubmitUrl", base + p.ref + "/submitotp");
        } else if (flow.equals("issuer")) {
            // paReq is only Base64 of the txnid and amount text, not a 3-D Secure PaReq message,
            // and no issuer reads or checks it.
            String paReq = Base64.getEncoder().encodeToString(("txnid=" + txnid + "&amount=" + request.get("amount")).getBytes(StandardCharsets.UTF_8));
            action.put("issuerUrl", page).put("threeDsData", new JSONObject().put("md", p.ref).put("paReq", paReq).put("termUrl", base + p.ref + "/term"));
        } else if (flow.equals("template")) {
            String form = "<form method=\"post\" action=\"" + page + "\"><input name=\"otp\"><button>Pay</button></form>";
            action.put("acsTemplate", Base64.getEncoder().encodeToString(form.getBytes(StandardCharsets.UTF_8)));
        }
        if (flow.equals("frictionless")) p.status = "success";
        if (flow.equals("declined")) p.status = "failure";
        return new JSONObject()
                .put("paymentDetails", new JSONObject().put("requestId", p.ref))
                .put("paymentStatus", new JSONObject().put("status", p.status).put("referenceId", p.ref)
                        .put("enrollmentStatus", flow.equals("declined") ? "NotEnrolled" : "Enrolled"))
                .put("paymentOutcome", new JSONObject().put("otpRequired", otp)
                        .put("title", otp ? "OTP sent" : "Bank page")
                        .put("description", otp ? "to the phone number registered with the bank" : "complete the payment on the bank's page"))
                .put("paymentAction", action).toString();
    }

    private String submit(Payment p, String otp) throws JSONException {
        JSONObject details = new JSONObject();
        String message;
        // The OTP is one fixed value from the seed file, the same for every payment, and it is
        // never sent to a phone; a real issuer sends a fresh one-time code for each payment.
        if (p.status.equals("pending") && data.getString("otp").equals(otp)) {
            p.status = "success";
            details.put("status", "Success");
            message = "Payment successful";
        } else {
            p.tries = Math.max(0, p.tries - 1);
            if (p.tries == 0) p.status = "failure";
            details.put("status", "Failed");
            message = p.tries > 0 ? "Incorrect OTP, " + p.tries + " attempts left" : "Incorrect OTP, payment failed";
        }
        details.put("retryCount", p.tries);
        return new JSONObject().put("responseDetails", new JSONObject().put("message", message).put("submitOtpDetails", details)).toString();
    }

    private String cancel(Payment p) throws JSONException {
        if (p == null) return new JSONObject().put("message", "Unknown payment").toString();
        if (p.status.equals("pending")) p.status = "cancelled";
        return new JSONObject().put("status", p.status).toString();
    }

    private String status(HttpExchange exchange, String body) throws JSONException {
        String auth = String.valueOf(exchange.getRequestHeaders().getFirst("authorization"));
        String date = exchange.getRequestHeaders().getFirst("date");
        String salt = data.getJSONObject("merchants").optString(quoted(auth, "username"), null);
        if (salt == null || !sha512(body + "|" + date + "|" + salt).equals(quoted(auth, "signature"))) {
            return new JSONObject().put("status", 0).put("message", "Invalid authorization").toString();
        }
        if (!current(date)) return new JSONObject().put("status", 0).put("message", "Invalid date").toString();
        JSONArray ids = new JSONObject(body).getJSONArray("txnId");
        JSONArray result = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            String status = statusOf(ids.getString(i));
            result.put(new JSONObject().put("txnid", ids.getString(i)).put("status", status == null ? "not found" : status));
        }
        return new JSONObject().put("status", 1).put("message", "Transaction fetched").put("result", result).toString();
    }

    private static boolean current(String date) {
        try {
            Instant sent = ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant();
            return Duration.between(sent, Instant.now()).abs().toMinutes() < 15;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String quoted(String header, String name) {
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : "";
    }

    private static Map<String, String> form(String query) {
        Map<String, String> values = new HashMap<>();
        for (String pair : String.valueOf(query).split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) values.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    public static String sha512(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%0128x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
