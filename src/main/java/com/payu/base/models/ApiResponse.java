/*
 * Holds an eligibility check's answer as a plain bean: the checked payment options plus a success
 * or error message. Each value is null until its setter runs.
 * VerifyServiceListener.eligibilityDetails receives it.
 */
package com.payu.base.models;

import java.util.ArrayList;

/** An eligibility answer: the checked options, with a success or error message. */
public class ApiResponse {
    private ArrayList<PaymentOption> paymentOptionList;
    /**
     * The two messages are independent fields, so both can be set at once.
     */
    private String successMessage;
    private String errorMessage;

    public ArrayList<PaymentOption> getPaymentOptionList() { return paymentOptionList; }
    public void setPaymentOptionList(ArrayList<PaymentOption> paymentOptionList) { this.paymentOptionList = paymentOptionList; }
    public String getSuccessMessage() { return successMessage; }
    public void setSuccessMessage(String successMessage) { this.successMessage = successMessage; }
    public String getErrorMessage() { return errorMessage; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
}
