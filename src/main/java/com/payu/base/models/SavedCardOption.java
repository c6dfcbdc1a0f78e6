package com.payu.base.models;

/** A card the user saved: paid with its token. */
public class SavedCardOption extends CardOption {
    /**
     * The token this option pays with.
     */
    private String cardToken;
    /**
     * A plain boolean, so it reads false until set.
     */
    private boolean tokenTxn;
    private String paymentMode;
    /**
     * Kept as given; this class never reads it.
     */
    private String userCredential;

    public String getCardToken() { return cardToken; }
    public void setCardToken(String cardToken) { this.cardToken = cardToken; }
    public boolean isTokenTxn() { return tokenTxn; }
    public void setTokenTxn(boolean tokenTxn) { this.tokenTxn = tokenTxn; }
    /** The saved option's payment type code, e.g. "cc" or "dc". */
    public String getPaymentMode() { return paymentMode; }
    public void setPaymentMode(String paymentMode) { this.paymentMode = paymentMode; }
    public String getUserCredential() { return userCredential; }
    public void setUserCredential(String userCredential) { this.userCredential = userCredential; }
}
