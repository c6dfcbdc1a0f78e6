package com.payu.base.models;

/** A meal card or closed-loop wallet; fetchedStatus -1 means its balance is not fetched yet. */
public class SodexoCardOption extends PaymentOption {
    /**
     * A new option reads 0, not -1, until setFetchedStatus is called.
     */
    private int fetchedStatus;
    /**
     * Balance and load amount are kept as text; parse them before any arithmetic.
     */
    private String balance;
    private String loadAmount;

    public int getFetchedStatus() { return fetchedStatus; }
    public void setFetchedStatus(int fetchedStatus) { this.fetchedStatus = fetchedStatus; }
    public String getBalance() { return balance; }
    public void setBalance(String balance) { this.balance = balance; }
    /** The amount the user chose to load into the card before paying. */
    public String getLoadAmount() { return loadAmount; }
    public void setLoadAmount(String loadAmount) { this.loadAmount = loadAmount; }
}
