package com.payu.base.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/** One tile of the checkout: a payment type and the options under it. Parcelled like PaymentOption. */
public class PaymentMode implements Parcelable, Serializable {
    private PaymentType type;
    private ArrayList<PaymentOption> optionDetail;
    private boolean globalVaultPaymentMode;

    public PaymentType getType() { return type; }
    public void setType(PaymentType type) { this.type = type; }
    public ArrayList<PaymentOption> getOptionDetail() { return optionDetail; }
    public void setOptionDetail(ArrayList<PaymentOption> optionDetail) { this.optionDetail = optionDetail; }
    /** True for the saved options of the user's vault. */
    public boolean isGlobalVaultPaymentMode() { return globalVaultPaymentMode; }
    public void setGlobalVaultPaymentMode(boolean globalVaultPaymentMode) { this.globalVaultPaymentMode = globalVaultPaymentMode; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeSerializable(this); }

    public static final Creator<PaymentMode> CREATOR = new Creator<PaymentMode>() {
        @Override
        public PaymentMode createFromParcel(Parcel source) { return (PaymentMode) source.readSerializable(); }

        @Override
        public PaymentMode[] newArray(int size) { return new PaymentMode[size]; }
    };
}
