/*
 * Builds a CFPayment under a session whose payment method wraps a validated CFEMICard's JSON under
 * the key "emi". The builder is the only way to create one.
 */
package com.cashfree.pg.core.api.emicard;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An EMI card payment under a session.
 */
public final class CFEMICardPayment extends CFPayment {

    private CFEMICardPayment(CFSession session, JSONObject paymentMethod) {
        super(session, paymentMethod);
    }

    public static final class CFEMICardPaymentBuilder {
        private CFSession session;
        private CFEMICard card;

        public CFEMICardPaymentBuilder setSession(CFSession session) {
            this.session = session;
            return this;
        }

        public CFEMICardPaymentBuilder setCard(CFEMICard card) {
            this.card = card;
            return this;
        }

        public CFEMICardPayment build() throws CFInvalidArgumentException {
            // The session is checked before the card, so when both are missing the message is "The
            // session is missing."
            if (session == null) {
                throw new CFInvalidArgumentException("The session is missing.");
            }
            if (card == null) {
                throw new CFInvalidArgumentException("The card is missing.");
            }
            try {
                // The card's own object is nested, not copied, giving {"emi": {card fields}}.
                // doPayment then sends this under "payment_method".
                return new CFEMICardPayment(session, new JSONObject().put("emi", card.toJSON()));
            } catch (JSONException e) {
                // The JSONException is wrapped in the checked CFInvalidArgumentException, just as
                // the card builder does.
                throw new CFInvalidArgumentException(e.getMessage());
            }
        }
    }
}
