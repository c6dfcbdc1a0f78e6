package com.payu.upisdk.bean;

import android.view.View;

/**
 * A payment the checkout hands to a UPI app wrapper: the post data (key=value&...) and the
 * options of the app's flow.
 */
public class UpiConfig {
    /**
     * Post data as key=value pairs joined by '&', the form getValueFromPostData reads.
     */
    private String payuPostData;
    private View progressDialogCustomView;
    /**
     * False unless set.
     */
    private boolean phonePeUserCacheEnabled;

    public String getPayuPostData() {
        return payuPostData;
    }

    public void setPayuPostData(String payuPostData) {
        this.payuPostData = payuPostData;
    }

    public View getProgressDialogCustomView() {
        return progressDialogCustomView;
    }

    public void setProgressDialogCustomView(View progressDialogCustomView) {
        this.progressDialogCustomView = progressDialogCustomView;
    }

    /** Whether the wallet's web checkout may keep the user signed in from an earlier payment. */
    public Boolean isPhonePeUserCacheEnabled() {
        return phonePeUserCacheEnabled;
    }

    public void setPhonePeUserCacheEnabled(boolean phonePeUserCacheEnabled) {
        this.phonePeUserCacheEnabled = phonePeUserCacheEnabled;
    }
}
