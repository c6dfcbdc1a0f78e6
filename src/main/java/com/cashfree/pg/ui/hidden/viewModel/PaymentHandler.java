/*
 * Sends a payment through CFCorePaymentGatewayService and ends the checkout with a verify or
 * failure result on UiChannel. For every mode except UPI_INTENT, any backend answer counts as the
 * payment being taken. For UPI_INTENT, the answer's payload is opened in the chosen app, and
 * onUpiAppResult later reads that app's reply. finish() is the exit both paths share, and
 * PaymentViewModel.onFailure uses it too.
 */
package com.cashfree.pg.ui.hidden.viewModel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cashfree.pg.base.ResponseListener;
import com.cashfree.pg.core.api.CFCorePaymentGatewayService;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.ui.hidden.channel.PaymentResult;
import com.cashfree.pg.ui.hidden.channel.UiChannel;
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Sends a payment and ends the checkout with its outcome on the result channel: verify once the
 * backend took the payment (for a UPI app, once the app reports it paid or submitted), failure
 * with the backend's or the app's reason otherwise.
 */
public final class PaymentHandler {
    /**
     * This is the request code given to startActivityForResult for the UPI app, so the activity
     * can tell that result apart.
     */
    public static final int UPI_APP_REQUEST = 1201;
    private final CashfreeNativeCheckoutActivity activity;
    private final PaymentViewModel viewModel;

    PaymentHandler(CashfreeNativeCheckoutActivity activity, PaymentViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    public void doPayment(CFPayment payment, PaymentInitiationData data) {
        // The request runs on the view model's single-thread executor.
        CFCorePaymentGatewayService.getInstance().doPayment(payment, viewModel.handler.executor, new ResponseListener() {
            @Override
            public void onResponse(byte[] body) {
                // For these modes the body is not read at all.
                if (data.getPaymentMode() != PaymentMode.UPI_INTENT) {
                    finish(true, null);
                    return;
                }
                String payload;
                try {
                    // The body must be JSON with a "payload" key; if the key is missing or the
                    // JSON is unreadable, the payment ends as a failure.
                    payload = new JSONObject(new String(body, StandardCharsets.UTF_8)).getString("payload");
                } catch (JSONException jsonException) {
                    finish(false, new CFErrorResponse("FAILED", "The payment answer could not be read."));
                    return;
                }
                // The payload is opened as a URI, limited to the app whose package is the
                // initiation's id, such as the appId an AppPaymentInitiationData was built with.
                Intent pay = new Intent(Intent.ACTION_VIEW, Uri.parse(payload)).setPackage(data.getId());
                // Only the call to startActivityForResult is moved to the UI thread.
                ThreadUtil.runOnUIThread(() -> activity.startActivityForResult(pay, UPI_APP_REQUEST));
            }

            @Override
            public void onFailure(int code, String message) {
                finish(false, CFUtil.getResponseFromError(message));
            }
        });
    }

    /** The UPI app's answer: its response's Status, SUCCESS or SUBMITTED when paid. */
    public void onUpiAppResult(int resultCode, Intent data) {
        // A reply such as "txnId=1&Status=Submitted" yields "SUBMITTED". The key matches in any
        // case, and if several status parts appear, the last one wins.
        String response = data == null ? null : data.getStringExtra("response");
        String status = null;
        for (String part : response == null ? new String[0] : response.split("&")) {
            if (part.toLowerCase().startsWith("status=")) {
                // 7 is the length of "status=".
                status = part.substring(7).toUpperCase();
            }
        }
        // A paid status counts only with RESULT_OK. For example, SUCCESS with RESULT_CANCELED ends
        // as a failure that names SUCCESS.
        if (resultCode == Activity.RESULT_OK && ("SUCCESS".equals(status) || "SUBMITTED".equals(status))) {
            finish(true, null);
        } else {
            // A missing status, including a missing reply intent, is reported as a cancel.
            finish(false, new CFErrorResponse("FAILED", status == null ? "The payment was cancelled in the UPI app." : "The UPI app reported " + status + "."));
        }
    }

    void finish(boolean verify, CFErrorResponse error) {
        // The result is posted on the calling thread; only finishing the activity is moved to the
        // UI thread.
        UiChannel.instance.onResult(new PaymentResult(verify ? PaymentResult.Event.onVerify : PaymentResult.Event.onFailure,
                viewModel.session.getOrderId(), error));
        ThreadUtil.runOnUIThread(activity::finish);
    }
}
