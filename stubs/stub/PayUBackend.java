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
import java.time.YearMonth;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the payment backend the checkout screens call: payment options (with the saved
 * options of the vault whose token the request carries), vault unlock by phone, offer validation,
 * UPI-id and BNPL-mobile eligibility, saved-option deletion, meal-card and closed-loop wallet
 * balance, logos and payment start (checked against the seed data). Seeded from
 * stubs/data/payu_payment_options.json and stubs/data/payu_cards_emi.json; deletions change its
 * state.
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
                case "walletBalance": answer = walletBalance(request); break;
                case "payment": answer = payment(request); break;
                case "binInfo": answer = binInfo(request); break;
                case "calculateEmi": answer = calculateEmi(request); break;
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
        for (String field : new String[] {"key", "amount"}) {
            if (request.optString(field).isEmpty()) {
                return new JSONObject().put("error", field + " is required");
            }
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
                double discount = discount(offer, amount);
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

    private static double discount(JSONObject offer, double amount) throws JSONException {
        return Math.min(amount * offer.getDouble("percent") / 100, offer.getDouble("max"));
    }

    /** The holder of a well-formed VPA the backend knows, or "". */
    private String vpaHolder(String vpa) throws JSONException {
        return vpa.matches("[a-z0-9.\\-_]{2,256}@[a-z]{2,64}") ? data.getJSONObject("vpas").optString(vpa) : "";
    }

    /** A VPA is eligible when it is well formed and known (its holder's name is returned). */
    private JSONObject eligibility(JSONObject request) throws JSONException {
        if ("EMI".equals(request.optString("type"))) {
            return emiEligibility(request);
        }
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
        String name = vpaHolder(vpa);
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

    /** The closed-loop wallet's balance: the merchant's wallet and the payer's URN in it. */
    private JSONObject walletBalance(JSONObject request) throws JSONException {
        JSONArray wallets = data.getJSONArray("closedLoopWallets");
        for (int i = 0; i < wallets.length(); i++) {
            JSONObject wallet = wallets.getJSONObject(i);
            if (wallet.getString("walletIdentifier").equals(request.optString("walletIdentifier"))
                    && wallet.getString("walletUrn").equals(request.optString("walletUrn"))) {
                return new JSONObject().put("balance", wallet.getString("balance"));
            }
        }
        return new JSONObject().put("error", "Unknown wallet " + request.optString("walletUrn"));
    }

    /**
     * Starts the payment. It succeeds when it carries a key and a positive amount, less the
     * instant discount of the first offer key sent that covers its type and bank (unknown keys
     * fail it), and what its type needs, from the seed data: a card number with a right check digit
     * and an expiry that has not passed (or a saved card's token); for EMI a tenure code of an EMI
     * bank, of the card's bank where the bank's form takes a card; for UPI collect (bank code UPI)
     * a known VPA (a linked phone for Google Pay); for net banking, wallets, pay later and meal
     * cards a code it offers; for the closed-loop wallet a URN it holds. Otherwise it fails with
     * error_Message saying why; net_amount_debit is what it takes.
     */
    private JSONObject payment(JSONObject request) throws JSONException {
        // PayU takes the payment as form fields and rejects it when its SHA-512 hash of the fields
        // and salt does not match; this stub reads a JSON body and checks no hash.
        String pg = request.optString("pg").toUpperCase(Locale.ROOT);
        String type = pg.equals("CC") || pg.equals("DC") ? "CARD" : pg.equals("CASHCARD") ? "WALLET" : pg;
        String bankCode = request.optString("bankcode");
        JSONObject emiBank = type.equals("EMI") ? emiBank(bankCode) : null;
        String offerBank = emiBank != null ? emiBank.getString("bankCode") : bankCode;
        double amount = request.optDouble("amount", 0);
        String error = null;
        JSONObject applied = null;
        for (String key : request.optString("offer_key").split(",")) {
            JSONObject offer = offer(key.trim());
            if (offer == null && !key.isBlank()) {
                error = "Unknown offer " + key.trim();
            } else if (applied == null && offer != null && contains(offer.getJSONArray("paymentTypes"), type)
                    && (offer.getJSONArray("bankCodes").length() == 0 || contains(offer.getJSONArray("bankCodes"), offerBank))) {
                applied = offer;
            }
        }
        double net = amount - (applied == null ? 0 : discount(applied, amount));
        if (request.optString("key").isEmpty()) {
            error = "key is required";
        } else if (net <= 0) {
            error = "Amount " + request.optString("amount") + (applied == null ? "" : " less offer " + applied.getString("offerKey")) + " is not payable";
        } else if (error == null) {
            error = paymentError(request, type, bankCode, emiBank);
        }
        JSONObject answer = new JSONObject(request.toString()).put("status", error == null ? "success" : "failure")
                .put("mihpayid", "PAYU" + Math.abs(request.optString("txnid").hashCode()));
        return error == null ? answer.put("net_amount_debit", round(net)) : answer.put("error_Message", error);
    }

    private JSONObject offer(String offerKey) throws JSONException {
        JSONArray offers = data.getJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            if (offers.getJSONObject(i).getString("offerKey").equals(offerKey)) {
                return offers.getJSONObject(i);
            }
        }
        return null;
    }

    /** What the payment of that type lacks, or null. */
    private String paymentError(JSONObject request, String type, String bankCode, JSONObject emiBank) throws JSONException {
        String card = request.optString("ccnum");
        switch (type) {
            case "CARD":
                return request.has("cardToken") ? savedCard(request.getString("cardToken")) : cardError(request, true);
            case "EMI":
                if (emiBank == null || emiBank.getString("bankCode").equals(bankCode)) {
                    return "No EMI plan " + bankCode;
                }
                String form = emiBank.getString("form");
                if (!form.startsWith("Card")) {
                    return null;
                }
                JSONObject bin = cards.getJSONObject("bins").optJSONObject(card.substring(0, Math.min(6, card.length())));
                return bin == null || !bin.getString("bankCode").equals(emiBank.getString("bankCode"))
                        ? "This card is not eligible for " + emiBank.getString("bankName") + " EMI" : cardError(request, !form.startsWith("Cardnum"));
            case "UPI":
                if (bankCode.equals("TEZOMNI")) {
                    return data.getJSONObject("upiPhones").has(request.optString("phone")) ? null : "No UPI app is linked to " + request.optString("phone");
                }
                String vpa = request.optString("vpa").toLowerCase(Locale.ROOT);
                return !bankCode.equals("UPI") || !vpaHolder(vpa).isEmpty() ? null : "Invalid VPA " + vpa;
            case "SODEXO":
                if (!card.isEmpty()) {
                    return cardError(request, true);
                }
                // A meal card paid from its balance: fall through to its code.
            case "NB": case "WALLET": case "BNPL":
                String list = Map.of("NB", "netBanks", "WALLET", "cashCard", "BNPL", "bnpl", "SODEXO", "mealCard").get(type);
                return data.getJSONObject("paymentOptions").getJSONArray(list).toString().contains("\"bankCode\":\"" + bankCode + "\"")
                        ? null : bankCode + " is not offered for " + type;
            case "CLOSED_LOOP_WALLET":
                return data.getJSONArray("closedLoopWallets").toString().contains("\"walletUrn\":\"" + request.optString("walletUrn") + "\"")
                        ? null : "Unknown wallet " + request.optString("walletUrn");
            default:
                return null;
        }
    }

    /** A saved card's token must be in a vault. */
    private String savedCard(String token) throws JSONException {
        JSONArray vaults = data.getJSONArray("vaults");
        for (int i = 0; i < vaults.length(); i++) {
            JSONArray saved = vaults.getJSONObject(i).getJSONArray("savedOptions");
            for (int j = 0; j < saved.length(); j++) {
                if (saved.getJSONObject(j).optBoolean("isTokenTxn") && saved.getJSONObject(j).getString("pgDetails").equals(token)) {
                    return null;
                }
            }
        }
        return "Unknown saved card";
    }

    /** The card number's check digit (Luhn) and its expiry, which must not have passed, when needed or sent. */
    private static String cardError(JSONObject request, boolean needsExpiry) {
        String number = request.optString("ccnum");
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = (number.charAt(number.length() - 1 - i) - '0') * (i % 2 + 1);
            sum += digit > 9 ? digit - 9 : digit;
        }
        if (!number.matches("\\d{12,19}") || sum % 10 != 0) {
            return "Invalid card number";
        }
        String month = request.optString("ccexpmon");
        String year = request.optString("ccexpyr");
        if (month.isEmpty() && year.isEmpty() && !needsExpiry) {
            return null;
        }
        if (!month.matches("0[1-9]|1[0-2]") || !year.matches("\\d{4}")) {
            return "Invalid card expiry";
        }
        return YearMonth.of(Integer.parseInt(year), Integer.parseInt(month)).isBefore(YearMonth.now()) ? "Card expired" : null;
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

    // Card and EMI screens: BIN lookup, EMI eligibility of a mobile number, EMI calculation.

    /** The issuer, network and type of a card's first six digits; found is false for an unknown BIN. */
    private JSONObject binInfo(JSONObject request) throws JSONException {
        JSONObject bin = cards.getJSONObject("bins").optJSONObject(request.optString("bin"));
        return bin == null ? new JSONObject().put("found", false) : new JSONObject(bin.toString()).put("found", true);
    }

    /** The EMI bank of the code, or of its tenure of that code. */
    private JSONObject emiBank(String code) throws JSONException {
        JSONArray groups = cards.getJSONArray("emi");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray banks = groups.getJSONObject(i).getJSONArray("banks");
            for (int j = 0; j < banks.length(); j++) {
                JSONObject bank = banks.getJSONObject(j);
                if (bank.getString("bankCode").equals(code) || bank.getJSONArray("tenures").toString().contains("\"code\":\"" + code + "\"")) {
                    return bank;
                }
            }
        }
        return null;
    }

    private JSONObject emiEligibility(JSONObject request) throws JSONException {
        JSONArray phones = cards.getJSONObject("emiEligible").optJSONArray(request.optString("bankCode"));
        boolean eligible = phones != null && contains(phones, request.optString("phone"));
        return new JSONObject().put("eligible", eligible)
                .put("message", eligible ? "" : "Mobile number " + request.optString("phone") + " is not eligible for EMI");
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /**
     * Each tenure's monthly instalment on the amount (reducing-balance interest), its interest and
     * total; an asked offer of the bank waives the interest of the months it covers. The card BINs
     * must be of the bank and of its card type; an asked offer the bank lacks gets a message.
     */
    private JSONObject calculateEmi(JSONObject request) throws JSONException {
        JSONObject bank = emiBank(request.optString("bankCode"));
        if (bank == null) {
            return new JSONObject().put("error", "No EMI for " + request.optString("bankCode"));
        }
        JSONArray bins = request.optJSONArray("bins");
        for (int i = 0; bins != null && i < bins.length(); i++) {
            JSONObject bin = cards.getJSONObject("bins").optJSONObject(bins.getString(i));
            if (bin == null || !bin.getString("bankCode").equals(bank.getString("bankCode"))
                    || !bin.getString("type").equals(bank.getString("type"))) {
                return new JSONObject().put("error", "This card is not eligible for " + bank.getString("bankName") + " EMI");
            }
        }
        JSONObject offer = null;
        String offerKey = null;
        String offerMessage = null;
        JSONArray keys = request.optJSONArray("offerKeys");
        for (int i = 0; keys != null && i < keys.length(); i++) {
            JSONObject candidate = cards.getJSONObject("emiOffers").optJSONObject(keys.getString(i));
            if (candidate != null && contains(candidate.getJSONArray("bankCodes"), bank.getString("bankCode"))) {
                offer = candidate;
                offerKey = keys.getString(i);
            } else if (offerMessage == null) {
                offerMessage = "Offer " + keys.getString(i) + " is not applicable on " + bank.getString("bankName") + " EMI";
            }
        }
        double amount = request.getDouble("amount");
        JSONArray tenures = bank.getJSONArray("tenures");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < tenures.length(); i++) {
            JSONObject tenure = tenures.getJSONObject(i);
            int months = tenure.getInt("months");
            double rate = tenure.getDouble("rate") / 1200;
            double emi = rate == 0 ? amount / months
                    : amount * rate * Math.pow(1 + rate, months) / (Math.pow(1 + rate, months) - 1);
            double total = round(emi * months);
            double interest = round(total - amount);
            boolean covered = offer != null && contains(offer.getJSONArray("months"), String.valueOf(months));
            answer.put(new JSONObject().put("code", tenure.getString("code")).put("months", months)
                    .put("emiAmount", round(emi)).put("interest", interest).put("total", total)
                    .put("discount", covered ? interest : 0).put("offerKey", covered ? offerKey : JSONObject.NULL));
        }
        return new JSONObject().put("tenures", answer).put("offerMessage", offerMessage == null ? JSONObject.NULL : offerMessage);
    }
}
