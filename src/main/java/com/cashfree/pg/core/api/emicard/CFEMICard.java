/*
 * Validates the EMI card fields in a builder and fixes them into one JSON object with the
 * backend's key names. Only the builder can create a card, and the package-private toJSON lets
 * CFEMICardPayment nest it.
 */
package com.cashfree.pg.core.api.emicard;

import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A card paid with in EMI: the card, the bank that offers the plan, and the plan's tenure.
 */
public final class CFEMICard {
    /**
     * The object is built once, in build(). toJSON hands out this same object, so a caller's
     * changes alter the card.
     */
    private final JSONObject json;

    private CFEMICard(JSONObject json) {
        this.json = json;
    }

    JSONObject toJSON() {
        return json;
    }

    public static final class CFEMICardBuilder {
        private String cardHolderName;
        private String cardNumber;
        private String cardExpiryMonth;
        private String cardExpiryYear;
        private String cvv;
        private String bankName;
        /**
         * An int defaults to 0, so a tenure that was never set fails the tenure check in build().
         */
        private int emiTenure;

        public CFEMICardBuilder setCardHolderName(String cardHolderName) {
            this.cardHolderName = cardHolderName;
            return this;
        }

        public CFEMICardBuilder setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
            return this;
        }

        public CFEMICardBuilder setCardExpiryMonth(String cardExpiryMonth) {
            this.cardExpiryMonth = cardExpiryMonth;
            return this;
        }

        public CFEMICardBuilder setCardExpiryYear(String cardExpiryYear) {
            this.cardExpiryYear = cardExpiryYear;
            return this;
        }

        public CFEMICardBuilder setCVV(String cvv) {
            this.cvv = cvv;
            return this;
        }

        public CFEMICardBuilder setBankName(String bankName) {
            this.bankName = bankName;
            return this;
        }

        public CFEMICardBuilder setEMITenure(int emiTenure) {
            this.emiTenure = emiTenure;
            return this;
        }

        public CFEMICard build() throws CFInvalidArgumentException {
            // Labels are paired with values so one loop checks all six text fields in a fixed
            // order and reports only the first gap. If both the number and the CVV are blank, the
            // message is "The card number is missing."
            String[][] fields = {{"card holder name", cardHolderName}, {"card number", cardNumber},
                    {"card expiry month", cardExpiryMonth}, {"card expiry year", cardExpiryYear}, {"CVV", cvv}, {"bank name", bankName}};
            for (String[] field : fields) {
                // trim() makes whitespace-only input such as "  " count as missing. The stored
                // values themselves stay untrimmed.
                if (field[1] == null || field[1].trim().isEmpty()) {
                    throw new CFInvalidArgumentException("The " + field[0] + " is missing.");
                }
            }
            // Negative tenures are rejected as well as zero.
            if (emiTenure <= 0) {
                throw new CFInvalidArgumentException("The EMI tenure is missing.");
            }
            try {
                return new CFEMICard(new JSONObject().put("card_holder_name", cardHolderName).put("card_number", cardNumber)
                        .put("card_expiry_mm", cardExpiryMonth).put("card_expiry_yy", cardExpiryYear).put("card_cvv", cvv)
                        .put("card_bank_name", bankName).put("emi_tenure", emiTenure));
            } catch (JSONException e) {
                // The JSONException is wrapped in the checked CFInvalidArgumentException, so
                // callers have only one exception type to catch.
                throw new CFInvalidArgumentException(e.getMessage());
            }
        }
    }
}
