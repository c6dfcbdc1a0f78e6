package com.payu.base.models;

/** A wallet; pgAppVersion is the installed version of the wallet app it needs, if any. */
public class WalletOption extends PaymentOption {
    private String pgAppVersion;

    public String getPgAppVersion() { return pgAppVersion; }
    public void setPgAppVersion(String pgAppVersion) { this.pgAppVersion = pgAppVersion; }
}
