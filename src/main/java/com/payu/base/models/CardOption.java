package com.payu.base.models;

/** A card: its masked number and what its BIN tells. */
public class CardOption extends PaymentOption {
    private String cardNumber;
    /**
     * Null until set; read its cardType and gstFlatValue only after a null check.
     */
    private CardBinInfo cardBinInfo;

    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public CardBinInfo getCardBinInfo() { return cardBinInfo; }
    public void setCardBinInfo(CardBinInfo cardBinInfo) { this.cardBinInfo = cardBinInfo; }
}
