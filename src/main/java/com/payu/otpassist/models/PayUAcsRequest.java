package com.payu.otpassist.models;

/**
 * The bank page offered to the merchant when the card has no native OTP flow: the issuer's URL
 * with its post data, or an ACS template (HTML) with the payment request.
 */
public class PayUAcsRequest {
    private String issuerUrl;
    /**
     * The form body for the POST to issuerUrl.
     */
    private String issuerPostData;
    /**
     * Raw HTML, loaded as the page itself rather than fetched.
     */
    private String acsTemplate;

    public String getIssuerUrl() {
        return issuerUrl;
    }

    public void setIssuerUrl(String issuerUrl) {
        this.issuerUrl = issuerUrl;
    }

    public String getIssuerPostData() {
        return issuerPostData;
    }

    public void setIssuerPostData(String issuerPostData) {
        this.issuerPostData = issuerPostData;
    }

    public String getAcsTemplate() {
        return acsTemplate;
    }

    public void setAcsTemplate(String acsTemplate) {
        this.acsTemplate = acsTemplate;
    }
}
