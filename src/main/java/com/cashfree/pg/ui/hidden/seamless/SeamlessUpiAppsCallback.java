package com.cashfree.pg.ui.hidden.seamless;

import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.api.utils.CFUPIUtil;

import java.util.ArrayList;

/**
 * Keeps the UPI apps found for the seamless screen, then shows them.
 */
public final class SeamlessUpiAppsCallback implements CFUPIUtil.UPIAppsCallback {
    public final CFDropSeamlessActivity activity;

    public SeamlessUpiAppsCallback(CFDropSeamlessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUPIApps(ArrayList<CFUPIApp> apps) {
        // Stored before showApps is called, because showApps reads activity.upiApps.
        activity.upiApps = apps;
        activity.showApps();
    }
}
