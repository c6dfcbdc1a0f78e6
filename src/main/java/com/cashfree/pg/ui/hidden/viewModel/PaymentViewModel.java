/*
 * Holds the checkout session, a single-thread executor for its network calls, and the
 * PaymentHandler that sends payments and ends the screen. The static fetchConfig loads an order's
 * config, keeps only the requested modes that the order enables, and delivers either outcome on
 * the UI thread. SeamlessViewModel calls it with its own executor. initiatePayment turns the picks
 * its switch covers into a payment-method JSON object and passes it, with the pick, to the
 * handler.
 */
package com.cashfree.pg.ui.hidden.viewModel;

import androidx.media3.exoplayer.ThreadHandler;

import com.cashfree.pg.base.ResponseListener;
import com.cashfree.pg.core.api.CFCorePaymentGatewayService;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse;
import com.cashfree.pg.core.hidden.utils.CFPaymentModes;
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;
import com.cashfree.pg.ui.hidden.checkout.dialog.PaymentModeSwitchMap;
import com.cashfree.pg.ui.hidden.dao.ConfigCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The checkout screen's session and payments: the config it shows, and the payment of what the
 * customer picks.
 */
public final class PaymentViewModel {
    public final CFSession session;
    /**
     * Each view model has one thread, so its calls run one after another.
     */
    public final ThreadHandler handler = new ThreadHandler(Executors.newSingleThreadExecutor());
    public final PaymentHandler paymentHandler;

    public PaymentViewModel(CashfreeNativeCheckoutActivity activity, CFSession session) {
        this.session = session;
        // The handler keeps this model so it can reach the session and the executor.
        this.paymentHandler = new PaymentHandler(activity, this);
    }

    /**
     * Fetches the order's config; the callback gets it with the modes asked for (all when null)
     * that the order enables, or the error.
     */
    public static void fetchConfig(CFSession session, List<CFPaymentModes> asked, ThreadHandler handler, ConfigCallback callback) {
        CFCorePaymentGatewayService.getInstance().getConfig(session, handler.executor, new ResponseListener() {
            @Override
            public void onResponse(byte[] body) {
                ConfigResponse config;
                try {
                    config = new ConfigResponse(new JSONObject(new String(body, StandardCharsets.UTF_8)));
                } catch (JSONException jsonException) {
                    // An unreadable body takes the listener's own failure path, so the callback
                    // still learns of it on the UI thread.
                    onFailure(0, CFUtil.getFailedResponse("The checkout config could not be read."));
                    return;
                }
                ArrayList<CFPaymentModes> modes = new ArrayList<>();
                // The result follows the order of the asked list: asked [A, B] with enabled [B, C]
                // gives [B]. A null asked list keeps every enabled mode, in the config's order,
                // and duplicate asked entries stay duplicated.
                for (CFPaymentModes mode : asked != null ? asked : config.getPaymentModes().getEnabled()) {
                    if (config.getPaymentModes().getEnabled().contains(mode)) {
                        modes.add(mode);
                    }
                }
                // The list is built completely on the executor thread before it is handed to the
                // UI thread.
                ThreadUtil.runOnUIThread(() -> callback.onConfig(config, modes));
            }

            @Override
            public void onFailure(int code, String message) {
                ThreadUtil.runOnUIThread(() -> callback.onFailure(CFUtil.getResponseFromError(message)));
            }
        });
    }

    /**
     * This overload uses this model's session and executor.
     */
    public void fetchConfig(List<CFPaymentModes> asked, ConfigCallback callback) {
        fetchConfig(session, asked, handler, callback);
    }

    /** Pays with the customer's pick: a UPI id or app, a wallet, pay-later or bank. */
    public void initiatePayment(PaymentInitiationData data) {
        JSONObject method;
        try {
            // The case numbers come from PaymentModeSwitchMap's table for the pick's mode.
            switch (PaymentModeSwitchMap.$SwitchMap$com$cashfree$pg$core$api$state$PaymentMode[data.getPaymentMode().ordinal()]) {
                case 1:
                    // The pick's id is sent as upi_id on the collect channel.
                    method = new JSONObject().put("upi", new JSONObject().put("channel", "collect").put("upi_id", data.getId()));
                    break;
                case 2:
                    // The link channel sends no id.
                    method = new JSONObject().put("upi", new JSONObject().put("channel", "link"));
                    break;
                case 3:
                    // For app and pay-later picks, the code names the channel and the phone number
                    // is sent with it.
                    method = new JSONObject().put("app", new JSONObject().put("channel", data.getCode()).put("phone", data.getPhoneNo()));
                    break;
                case 4:
                    method = new JSONObject().put("paylater", new JSONObject().put("channel", data.getCode()).put("phone", data.getPhoneNo()));
                    break;
                case 5:
                    // Net banking sends only the bank code.
                    method = new JSONObject().put("netbanking", new JSONObject().put("netbanking_bank_code", data.getCode()));
                    break;
                default:
                    // Modes outside these cases are refused; the card form builds its own method
                    // and calls doPayment directly.
                    throw new IllegalArgumentException(data.getPaymentMode() + " is paid through its own form");
            }
        } catch (JSONException jsonException) {
            // A JSON failure is rethrown unchecked, as the card form does.
            throw new IllegalStateException(jsonException);
        }
        paymentHandler.doPayment(new CFPayment(session, method), data);
    }

    /** The failure when the checkout cannot go on. */
    public void onFailure(CFErrorResponse error) {
        // This posts a failure and closes the screen, the same way a failed payment ends.
        paymentHandler.finish(false, error);
    }
}
