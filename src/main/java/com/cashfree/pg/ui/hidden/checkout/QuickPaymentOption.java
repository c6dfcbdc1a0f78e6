package com.cashfree.pg.ui.hidden.checkout;

import com.cashfree.pg.core.api.state.PaymentMode;

/**
 * A method the customer paid with before, offered for a quick payment: by mode, the UPI id or app
 * package (id), the app, wallet or bank name and code, the wallet's phone number, and the icon
 * (base64 for an installed app, else a URL).
 */
public final class QuickPaymentOption {
    public final PaymentMode mode;
    public final String name;
    public final String code;
    public final String phoneNo;
    public final String id;
    /**
     * Set only for a UPI app found installed. Null for every other mode.
     */
    public final String base64Icon;
    /**
     * Taken from image_url, and null when the entry has none.
     */
    public final String imageUrl;

    public QuickPaymentOption(PaymentMode mode, String name, String code, String phoneNo, String id, String base64Icon, String imageUrl) {
        this.mode = mode;
        this.name = name;
        this.code = code;
        this.phoneNo = phoneNo;
        this.id = id;
        this.base64Icon = base64Icon;
        this.imageUrl = imageUrl;
    }
}
