package com.payu.base.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One payment option a checkout screen lists (a bank, a card, a wallet, a UPI app...). It
 * travels in fragment arguments: it is parcelled whole, subclass fields included, through
 * Java serialization.
 */
public class PaymentOption implements Parcelable, Serializable {
    private String bankName = "";
    private String bankCode;
    private boolean bankDown;
    private PaymentType paymentType;
    private String subText;
    private String phoneNumber;
    private Double additionalCharge;
    private Double gstPercentageValue;
    /** A HashMap with "pg" (the mode code) and "bankCode", see CheckoutUtils.buildOtherParams. */
    private Object otherParams;
    private String accountNumber;
    private String ifscCode;

    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getBankCode() { return bankCode; }
    public void setBankCode(String bankCode) { this.bankCode = bankCode; }
    public boolean isBankDown() { return bankDown; }
    public void setBankDown(boolean bankDown) { this.bankDown = bankDown; }
    public PaymentType getPaymentType() { return paymentType; }
    public void setPaymentType(PaymentType paymentType) { this.paymentType = paymentType; }
    public String getSubText() { return subText; }
    public void setSubText(String subText) { this.subText = subText; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public Double getAdditionalCharge() { return additionalCharge; }
    public void setAdditionalCharge(Double additionalCharge) { this.additionalCharge = additionalCharge; }
    public Double getGstPercentageValue() { return gstPercentageValue; }
    public void setGstPercentageValue(Double gstPercentageValue) { this.gstPercentageValue = gstPercentageValue; }
    public Object getOtherParams() { return otherParams; }
    public void setOtherParams(Object otherParams) { this.otherParams = otherParams; }
    public String getAccountNumber() { return accountNumber; }
    public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }
    public String getIfscCode() { return ifscCode; }
    public void setIfscCode(String ifscCode) { this.ifscCode = ifscCode; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeSerializable(this); }

    /** Also serves the subclasses: the object read back keeps its own class. */
    public static final Creator<PaymentOption> CREATOR = new Creator<PaymentOption>() {
        @Override
        public PaymentOption createFromParcel(Parcel source) { return (PaymentOption) source.readSerializable(); }

        @Override
        public PaymentOption[] newArray(int size) { return new PaymentOption[size]; }
    };
}
