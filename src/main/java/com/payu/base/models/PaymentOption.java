package com.payu.base.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One payment option a checkout screen lists (a bank, a card, a wallet, a UPI app...). It
 * travels in fragment arguments: it is parcelled whole, subclass fields included, through
 * Java serialization.
 */
public class PaymentOption implements Parcelable, Serializable {
    /**
     * Starts as an empty string, unlike the other strings here, which start null.
     */
    private String bankName = "";
    private String bankCode;
    private boolean bankDown;
    private PaymentType paymentType;
    private String subText;
    private String phoneNumber;
    /**
     * Boxed, so null means no charge or GST was set, which is distinct from 0.0.
     */
    private Double additionalCharge;
    private Double gstPercentageValue;
    /** A HashMap with "pg" (the mode code) and "bankCode", see CheckoutUtils.buildOtherParams. */
    private Object otherParams;
    private String accountNumber;
    private String ifscCode;
    private String category;
    private String imageURL;
    /**
     * Nested options are serialized with this one, so a bank's tenures travel along inside its
     * parcel.
     */
    private ArrayList<PaymentOption> optionList;
    private boolean quickPayTxn;
    private boolean shouldSaveCard;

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
    /** The flow the option belongs to, e.g. "INTENT" for a UPI app. */
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getImageURL() { return imageURL; }
    public void setImageURL(String imageURL) { this.imageURL = imageURL; }
    /** The options under this one, e.g. the tenures of an EMI bank. */
    public ArrayList<PaymentOption> getOptionList() { return optionList; }
    public void setOptionList(ArrayList<PaymentOption> optionList) { this.optionList = optionList; }
    public boolean getQuickPayTxn() { return quickPayTxn; }
    public void setQuickPayTxn(boolean quickPayTxn) { this.quickPayTxn = quickPayTxn; }
    public boolean getShouldSaveCard() { return shouldSaveCard; }
    public void setShouldSaveCard(boolean shouldSaveCard) { this.shouldSaveCard = shouldSaveCard; }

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
