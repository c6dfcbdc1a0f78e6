package com.payu.custombrowser;

/**
 * The custom browser's callback, held by BrowserCallbackWrapper; nothing in this code calls it.
 */
public abstract class PayUCustomBrowserCallback {
}
