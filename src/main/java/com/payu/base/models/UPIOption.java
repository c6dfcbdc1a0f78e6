package com.payu.base.models;

/** A UPI option: a VPA to collect from, or (intent) an installed UPI app. */
public class UPIOption extends PaymentOption {
    private String vpa;
    /**
     * Set for intent options: the Android package of the UPI app to launch.
     */
    private String packageName;
    private String appName;
    /** Whether the VPA passed the eligibility check; null until checked. */
    private Boolean isEligible;

    public String getVpa() { return vpa; }
    public void setVpa(String vpa) { this.vpa = vpa; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    /**
     * Returns the boxed value, so unboxing it before the check has run throws
     * NullPointerException.
     */
    public Boolean isEligible() { return isEligible; }
    public void setEligible(Boolean isEligible) { this.isEligible = isEligible; }
}
