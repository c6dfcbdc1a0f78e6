package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Stand-in for the payment backend the checkout screens call: payment options (with the saved
 * options of the vault whose token the request carries), vault unlock by phone, offer validation,
 * UPI-id and BNPL-mobile eligibility, saved-option deletion, meal-card balance, logos and payment
 * start. Seeded from stubs/data/payu_payment_options.json; deletions change its state.
 * Routes: server.route("/", new PayUBackend()); the base address is server.url("/").
 */
public final class PayUBackend implements HttpHandler {
    private final JSONObject data;
    /** Card BINs, EMI banks and tenures, EMI eligibility and offers (stubs/data/payu_cards_emi.json). */
    private final JSONObject cards;

    public PayUBackend() throws IOException, JSONException {
        data = new JSONObject(Files.readString(new File("stubs/data/payu_payment_options.json").toPath()));
        cards = new JSONObject(Files.readString(new File("stubs/data/payu_cards_emi.json").toPath()));
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("logos/")) {
                logo(exchange, path.substring("logos/".length()));
                return;
            }
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject answer;
            switch (path) {
                case "paymentOptions": answer = paymentOptions(request); break;
                case "vault/unlock": answer = unlock(request); break;
                case "validateOffer": answer = validateOffer(request); break;
                case "eligibility": answer = eligibility(request); break;
                case "deleteSavedOption": answer = delete(request); break;
                case "mealCardBalance": answer = balance(request); break;
                case "payment": answer = payment(request); break;
                default: answer = null;
            }
            if (answer == null) {
                reply(exchange, 404, new JSONObject().put("error", "Unknown call " + path));
            } else if (answer.has("error")) {
                reply(exchange, 400, answer);
            } else {
                reply(exchange, 200, answer);
            }
        } catch (JSONException | RuntimeException e) {
            StubServer.reply(exchange, 400, "application/json",
                    JSONObject.quote(String.valueOf(e.getMessage())).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int code, JSONObject body) throws IOException {
        StubServer.reply(exchange, code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject vaultOf(String token) throws JSONException {
        JSONArray vaults = data.getJSONArray("vaults");
        for (int i = 0; i < vaults.length(); i++) {
            if (vaults.getJSONObject(i).getString("token").equals(token)) {
                return vaults.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject paymentOptions(JSONObject request) throws JSONException {
        if (request.optString("amount").isEmpty()) {
            return new JSONObject().put("error", "amount is required");
        }
        JSONObject answer = new JSONObject()
                .put("config", data.getJSONObject("config"))
                .put("paymentOptions", data.getJSONObject("paymentOptions"))
                .put("recommended", data.getJSONArray("recommended"))
                .put("emi", cards.getJSONArray("emi"));
        JSONObject vault = vaultOf(request.optString("userToken"));
        // Personalised offers (and the rewards consent) are for users who unlocked their vault.
        // The quick-pay sheet is on for the merchants (keys) that have it.
        answer.put("config", new JSONObject(data.getJSONObject("config").toString()).put("personalizedOffers", vault != null)
                .put("quickPayBottomSheet", contains(data.getJSONArray("quickPayMerchants"), request.optString("key"))));
        if (vault != null) {
            answer.put("savedOptions", vault.getJSONArray("savedOptions"));
            answer.put("sodexoIdentifier", vault.optString("sodexoIdentifier"));
        }
        return answer;
    }

    /** The vault of the phone, if it has one. */
    private JSONObject unlock(JSONObject request) throws JSONException {
        JSONArray vaults = data.getJSONArray("vaults");
        for (int i = 0; i < vaults.length(); i++) {
            JSONObject vault = vaults.getJSONObject(i);
            if (vault.getString("phone").equals(request.optString("phone"))) {
                return new JSONObject().put("token", vault.getString("token")).put("phone", vault.getString("phone"));
            }
        }
        return new JSONObject().put("token", "");
    }

    /**
     * The first offer covering the category (and bank, where the offer names banks), or the one
     * the user picked; its discount is computed on the amount.
     */
    private JSONObject validateOffer(JSONObject request) throws JSONException {
        String category = request.optString("category");
        String bankCode = request.optString("bankCode");
        String offerKey = request.optString("offerKey");
        double amount = Double.parseDouble(request.optString("amount", "0"));
        JSONArray offers = data.getJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            JSONObject offer = offers.getJSONObject(i);
            JSONArray banks = offer.getJSONArray("bankCodes");
            boolean bankMatches = banks.length() == 0 || contains(banks, bankCode);
            boolean keyMatches = offerKey.isEmpty() || offer.getString("offerKey").equals(offerKey);
            if (contains(offer.getJSONArray("paymentTypes"), category) && bankMatches && keyMatches) {
                double discount = Math.min(amount * offer.getDouble("percent") / 100, offer.getDouble("max"));
                return new JSONObject().put("isValid", true).put("offer", new JSONObject()
                        .put("offerKey", offer.getString("offerKey"))
                        .put("title", offer.getString("title"))
                        .put("description", offer.getString("description"))
                        .put("paymentTypes", offer.getJSONArray("paymentTypes"))
                        .put("autoApply", offerKey.isEmpty())
                        .put("skuOffer", offer.getBoolean("skuOffer"))
                        .put("instantDiscount", discount)
                        .put("cashbackDiscount", offer.getDouble("cashback"))
                        .put("discountedAmount", amount - discount));
            }
        }
        return new JSONObject().put("isValid", false)
                .put("failureReason", "No offer applies to " + (bankCode.isEmpty() ? category : bankCode));
    }

    /** A VPA is eligible when it is well formed and known (its holder's name is returned). */
    private JSONObject eligibility(JSONObject request) throws JSONException {
        if ("BNPL".equals(request.optString("type"))) {
            JSONArray phones = data.getJSONObject("bnplEligible").optJSONArray(request.optString("bankCode"));
            boolean eligible = phones != null && contains(phones, request.optString("phone"));
            return new JSONObject().put("eligible", eligible)
                    .put("message", eligible ? "" : "Mobile number " + request.optString("phone") + " is not eligible");
        }
        if ("TEZOMNI".equals(request.optString("bankCode"))) {
            // Google Pay's collect by phone: the number must be linked to a UPI app.
            String phone = request.optString("phone");
            String holder = data.getJSONObject("upiPhones").optString(phone);
            return new JSONObject().put("eligible", !holder.isEmpty()).put("name", holder)
                    .put("message", holder.isEmpty() ? "No UPI app is linked to " + phone : "");
        }
        String vpa = request.optString("vpa").toLowerCase(Locale.ROOT);
        String name = vpa.matches("[a-z0-9.\\-_]{2,256}@[a-z]{2,64}") ? data.getJSONObject("vpas").optString(vpa) : "";
        return new JSONObject().put("eligible", !name.isEmpty()).put("name", name)
                .put("message", name.isEmpty() ? "Invalid VPA " + vpa : "");
    }

    /** Removes the saved option the request names from the token's vault. */
    private JSONObject delete(JSONObject request) throws JSONException {
        JSONObject vault = vaultOf(request.optString("userToken"));
        if (vault == null) {
            return new JSONObject().put("error", "Unknown user");
        }
        JSONArray saved = vault.getJSONArray("savedOptions");
        for (int i = 0; i < saved.length(); i++) {
            JSONObject option = saved.getJSONObject(i);
            boolean card = option.optBoolean("isTokenTxn");
            String key = card ? request.optString("cardToken")
                    : "upi".equals(option.getString("paymentType")) ? request.optString("vpa") : request.optString("bankCode");
            String value = card || "upi".equals(option.getString("paymentType")) ? option.getString("pgDetails") : option.getString("ibiboCode");
            if (!key.isEmpty() && key.equals(value)) {
                saved.remove(i);
                return new JSONObject().put("status", "success");
            }
        }
        return new JSONObject().put("error", "Saved option not found");
    }

    private JSONObject balance(JSONObject request) throws JSONException {
        JSONArray vaults = data.getJSONArray("vaults");
        for (int i = 0; i < vaults.length(); i++) {
            JSONObject vault = vaults.getJSONObject(i);
            if (vault.optString("sodexoIdentifier").equals(request.optString("sodexoIdentifier"))) {
                return new JSONObject().put("balance", vault.getString("mealCardBalance"));
            }
        }
        return new JSONObject().put("error", "Unknown meal card");
    }

    /** Starts the payment: it succeeds for a known key and a positive amount. */
    private JSONObject payment(JSONObject request) throws JSONException {
        double amount = Double.parseDouble(request.optString("amount", "0"));
        boolean ok = !request.optString("key").isEmpty() && amount > 0;
        return new JSONObject(request.toString())
                .put("status", ok ? "success" : "failure")
                .put("mihpayid", "PAYU" + Math.abs(request.optString("txnid").hashCode()));
    }

    private void logo(HttpExchange exchange, String code) throws IOException, JSONException {
        String file = data.getJSONObject("logos").optString(code);
        File image = new File("stubs/data/images", file);
        if (file.isEmpty() || !image.isFile()) {
            StubServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        StubServer.reply(exchange, 200, file.endsWith(".svg") ? "image/svg+xml" : "image/png", Files.readAllBytes(image.toPath()));
    }
}
