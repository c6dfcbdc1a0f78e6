package com.cashfree.pg.ui.hidden.checkout.subview.payment;

import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;

/**
 * A payment with an app: its package, icon (base64) and name.
 */
public final class AppPaymentInitiationData extends PaymentInitiationData {

    public AppPaymentInitiationData(PaymentMode paymentMode, String appId, String base64Icon, String displayName) {
        super(paymentMode);
        // For a UPI_INTENT payment, PaymentHandler sends the payment intent only to the app
        // package named by this id.
        setId(appId);
        setImageRawData(base64Icon);
        setName(displayName);
    }
}
