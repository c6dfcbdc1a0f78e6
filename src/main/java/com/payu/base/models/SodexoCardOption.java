package com.payu.base.models;

/** A meal card or closed-loop wallet; fetchedStatus -1 means its balance is not fetched yet. */
public class SodexoCardOption extends PaymentOption {
    private int fetchedStatus;

    public int getFetchedStatus() { return fetchedStatus; }
    public void setFetchedStatus(int fetchedStatus) { this.fetchedStatus = fetchedStatus; }
}
