package com.cashfree.pg.core.api.ui;

import com.cashfree.pg.core.api.state.PaymentMode;

import java.io.Serializable;

/**
 * What the customer picked to pay with: the mode and, by mode, the app or wallet id, its name and
 * icon, the bank or wallet code, the phone number; and whether to save the method.
 */
public class PaymentInitiationData implements Serializable {
    /**
     * The mode is fixed at construction. Fields a mode has no use for stay null, and saveMethod
     * stays false unless set.
     */
    private final PaymentMode paymentMode;
    private String id;
    private String imageRawData;
    private String name;
    private String code;
    private String phoneNo;
    private boolean saveMethod;

    public PaymentInitiationData(PaymentMode paymentMode) {
        this.paymentMode = paymentMode;
    }

    public PaymentMode getPaymentMode() {
        return paymentMode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageRawData(String imageRawData) {
        this.imageRawData = imageRawData;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setSaveMethod(boolean saveMethod) {
        this.saveMethod = saveMethod;
    }
}
