/*
 * Runs the seamless UPI screen. onCreate switches the payment service to seamless UI, reads the
 * session from the intent, and starts a config fetch through SeamlessViewModel. showApps() reads
 * the order, merchant, priority, blacklist and app fields, so all five must be set before it runs;
 * SeamlessUpiAppsCallback sets upiApps and then calls it. The title prints the amount with two
 * decimals in Locale.ROOT, so 499.5 prints as 499.50. finishWithError() posts a failure for the
 * session's order on UiChannel and closes the screen.
 */
package com.cashfree.pg.ui.hidden.seamless;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.hidden.CFPaymentService;
import com.cashfree.pg.core.hidden.network.response.models.config.MerchantInfo;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.channel.PaymentResult;
import com.cashfree.pg.ui.hidden.channel.UiChannel;
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;
import com.cashfree.pg.ui.hidden.viewModel.SeamlessViewModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The seamless UPI screen: the host starts it with the payment session
 * (CashfreeNativeCheckoutActivity.EXTRA_SESSION); it loads the order's config and lists the
 * installed UPI apps, the merchant's priority apps first and its blacklisted ones left out.
 */
public final class CFDropSeamlessActivity extends FragmentActivity {
    public OrderDetails orderDetails;
    public MerchantInfo merchantInfo;
    public ArrayList<String> priorityApps;
    public ArrayList<String> blacklistedApps;
    /** The installed UPI apps, once looked up. */
    public ArrayList<CFUPIApp> upiApps;
    private CFSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cf_activity_seamless);
        CFPaymentService.getInstance().setSeamlessUI(true);
        // The session is kept so finishWithError can report its order id.
        session = (CFSession) getIntent().getSerializableExtra(CashfreeNativeCheckoutActivity.EXTRA_SESSION);
        new SeamlessViewModel(this).fetchConfig(session);
    }

    /** Shows the apps to pay with. */
    public void showApps() {
        ((TextView) findViewById(R.id.tv_seamless_title)).setText(String.format(Locale.ROOT, "%s · %s %.2f",
                merchantInfo.getMerchantName(), orderDetails.getOrderCurrency(), orderDetails.getOrderAmount()));
        // Apps are ordered in two passes: first in priority order, then the rest in upiApps order,
        // skipping blacklisted ids in both passes. For example, priority ["b", "a"], installed [a,
        // b, c] and blacklist ["c"] give b, a.
        ArrayList<CFUPIApp> shown = new ArrayList<>();
        // A priority id that matches no installed app adds nothing.
        for (String appId : priorityApps) {
            for (CFUPIApp app : upiApps) {
                if (app.getAppId().equals(appId) && !blacklistedApps.contains(appId)) {
                    shown.add(app);
                }
            }
        }
        for (CFUPIApp app : upiApps) {
            // contains finds the app objects the first pass already added, so a priority app is
            // not listed twice.
            if (!shown.contains(app) && !blacklistedApps.contains(app.getAppId())) {
                shown.add(app);
            }
        }
        LinearLayout list = findViewById(R.id.ll_seamless_apps);
        // The list is cleared first, so calling showApps again replaces the rows instead of adding
        // to them.
        list.removeAllViews();
        for (CFUPIApp app : shown) {
            TextView row = new TextView(this);
            row.setText(app.getDisplayName());
            row.setTag(app.getAppId());
            list.addView(row);
        }
    }

    /** Ends the screen with the error. */
    public void finishWithError(CFErrorResponse error) {
        // The failure carries the order id of the session read in onCreate.
        UiChannel.instance.onResult(new PaymentResult(PaymentResult.Event.onFailure, session.getOrderId(), error));
        finish();
    }
}
