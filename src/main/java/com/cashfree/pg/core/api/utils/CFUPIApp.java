package com.cashfree.pg.core.api.utils;

import java.io.Serializable;

/**
 * An installed UPI app: its package, its icon as base64 PNG, and its label.
 */
public final class CFUPIApp implements Serializable {
    private final String appId;
    private final String base64Icon;
    private final String displayName;

    /**
     * Fixed once built. The icon must already be base64 PNG text, as CFUPIUtil makes it.
     */
    public CFUPIApp(String appId, String base64Icon, String displayName) {
        this.appId = appId;
        this.base64Icon = base64Icon;
        this.displayName = displayName;
    }

    public String getAppId() {
        return appId;
    }

    public String getBase64Icon() {
        return base64Icon;
    }

    public String getDisplayName() {
        return displayName;
    }
}
