/*
 * Base type that gives subclasses a shared custom browser callback field.
 */
package com.payu.custombrowser.wrapper;

import com.payu.custombrowser.PayUCustomBrowserCallback;

public abstract class BrowserCallbackWrapper {
    protected PayUCustomBrowserCallback callback;
}
