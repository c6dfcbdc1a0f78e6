package com.cashfree.pg.ui.hidden.seamless;

import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.api.utils.CFUPIUtil;

import java.util.ArrayList;

/**
 * Keeps the UPI apps found for the seamless screen, then shows them.
 */
public final class a_2 implements CFUPIUtil.UPIAppsCallback {
    public final CFDropSeamlessActivity activity;

    public a_2(CFDropSeamlessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUPIApps(ArrayList<CFUPIApp> apps) {
        activity.m0 = apps;
        activity.k();
    }
}
