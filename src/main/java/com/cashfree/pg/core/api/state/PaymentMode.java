package com.cashfree.pg.core.api.state;

/**
 * How a payment is made.
 */
public enum PaymentMode {
    /**
     * UPI comes as two modes: collect and intent.
     */
    UPI_COLLECT,
    UPI_INTENT,
    WALLET,
    PAY_LATER,
    NET_BANKING,
    EMI_CARD,
    CARD
}
