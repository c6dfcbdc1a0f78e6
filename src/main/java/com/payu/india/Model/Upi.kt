package com.payu.india.Model

/** The UPI entry of the payment-options response. */
class Upi : PaymentDetails()
