package com.payu.ui.view.fragments;

/**
 * A PayU screen with payment-mode and UPI-option rows, as the PayU branches of the merged Cashfree
 * ItemClickListener name it (action 4 and its default); its row clicks are in l.
 */
public class k {
}
