/*
 * Reports whether the network is connected, using the check chosen by the mode fixed at
 * construction.
 */
package com.cashfree.pg.cf_analytics;

import android.content.Context;

import com.cashfree.pg.network.NetworkStatus;
import com.cashfree.pg.ui.api.CFNativePaymentService;

public final class NetworkConnectivityChecker implements NetworkStatus {

    public final Context context;
    public final int mode;

    public NetworkConnectivityChecker(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public boolean isNetworkConnected() {
        // Only mode 0 uses ConnectivityCheck; any other value, such as 1 or -1, falls back to
        // CFNativePaymentService.
        switch (mode) {
            case 0:
                return org.chromium.support_lib_boundary.util.ConnectivityCheck.hasInternet(context);
            default:
                return CFNativePaymentService.isNetworkAvailable(context);
        }
    }
}
