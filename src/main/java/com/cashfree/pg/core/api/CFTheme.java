/*
 * Holds four immutable colour strings for the checkout screens, with getters for each and a
 * DEFAULT set used when the host passes none.
 */
package com.cashfree.pg.core.api;

import java.io.Serializable;

/**
 * Colours of the checkout screens, as colour strings ("#RRGGBB"). The host may pass its own;
 * DEFAULT is used otherwise.
 */
public final class CFTheme implements Serializable {
    /**
     * The arguments are, in order, the navigation bar, primary text, button background and button
     * text colours; DEFAULT uses the same value for the first and third.
     */
    public static final CFTheme DEFAULT = new CFTheme("#6A3FD3", "#11385B", "#6A3FD3", "#FFFFFF");

    /**
     * The strings are not checked here; a malformed one such as "#12345" only fails when
     * Color.parseColor reads it, as PayButton does.
     */
    private final String navigationBarBackgroundColor;
    private final String primaryTextColor;
    private final String buttonBackgroundColor;
    private final String buttonTextColor;

    public CFTheme(String navigationBarBackgroundColor, String primaryTextColor, String buttonBackgroundColor, String buttonTextColor) {
        this.navigationBarBackgroundColor = navigationBarBackgroundColor;
        this.primaryTextColor = primaryTextColor;
        this.buttonBackgroundColor = buttonBackgroundColor;
        this.buttonTextColor = buttonTextColor;
    }

    public String getNavigationBarBackgroundColor() {
        return navigationBarBackgroundColor;
    }

    public String getPrimaryTextColor() {
        return primaryTextColor;
    }

    public String getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }
}
