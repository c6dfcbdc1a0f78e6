package com.payu.base.models;

/** A buy-now-pay-later option, tied to the user's phone number. */
public class BnplOption extends PaymentOption {
}
