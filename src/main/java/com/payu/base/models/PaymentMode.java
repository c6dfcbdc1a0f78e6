package com.payu.base.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/** One tile of the checkout: a payment type and the options under it. Parcelled like PaymentOption. */
public class PaymentMode implements Parcelable, Serializable {
    private PaymentType type;
    /**
     * Null until set, so iterate only after a null check.
     */
    private ArrayList<PaymentOption> optionDetail;
    private String name;
    private String l1OptionSubText;
    private boolean unlockOptionsTile;
    private boolean offerValid;
    /** True for the saved options of the user's vault; also read as isGlobalVaultPaymentMode. */
    public boolean globalVaultPaymentMode;

    public PaymentType getType() { return type; }
    public void setType(PaymentType type) { this.type = type; }
    public ArrayList<PaymentOption> getOptionDetail() { return optionDetail; }
    public void setOptionDetail(ArrayList<PaymentOption> optionDetail) { this.optionDetail = optionDetail; }
    public boolean isGlobalVaultPaymentMode() { return globalVaultPaymentMode; }
    public void setGlobalVaultPaymentMode(boolean globalVaultPaymentMode) { this.globalVaultPaymentMode = globalVaultPaymentMode; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getL1OptionSubText() { return l1OptionSubText; }
    public void setL1OptionSubText(String l1OptionSubText) { this.l1OptionSubText = l1OptionSubText; }
    /** The tile that asks the user to unlock their saved options. */
    public boolean getUnlockOptionsTile() { return unlockOptionsTile; }
    public void setUnlockOptionsTile(boolean unlockOptionsTile) { this.unlockOptionsTile = unlockOptionsTile; }
    /** Whether the offer the user picked applies to this mode. */
    public boolean getOfferValid() { return offerValid; }
    public void setOfferValid(boolean offerValid) { this.offerValid = offerValid; }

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
