/*
 * A bottom sheet of earlier payment methods, from CashfreeNativeCheckoutActivity.quickOptions(),
 * listed through QuickPaymentModeAdapter with the activity's theme. Its proceed button shows the
 * order amount and starts disabled. A click closes the sheet and starts the payment from the
 * button's tag through the activity's view model.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.cf_analytics.network.request.AnalyticsRequest;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;
import com.cashfree.pg.ui.hidden.checkout.QuickPaymentOption;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import java.util.List;

/**
 * Quick payment: the methods the customer paid with before, the first one picked; proceed pays
 * with the one picked. Closing it leaves the full checkout screen.
 */
public final class QuickCheckoutDialog extends BottomSheetDialog {
    public final CashfreeNativeCheckoutActivity activity;
    public final List<QuickPaymentOption> options;
    public final OrderDetails orderDetails;
    public MaterialButton proceedButton;

    public QuickCheckoutDialog(CashfreeNativeCheckoutActivity activity, List<QuickPaymentOption> options, OrderDetails orderDetails) {
        super(activity, R.style.CFBottomSheetDialog);
        this.activity = activity;
        this.options = options;
        this.orderDetails = orderDetails;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cf_dialog_quick_checkout);
        proceedButton = findViewById(R.id.btn_proceed);
        _COROUTINE.PayButton.showAmount(proceedButton, orderDetails.getOrderCurrency(), orderDetails.getOrderAmount(), activity.theme);
        // Stays disabled until other code enables it; nothing here does.
        proceedButton.setEnabled(false);
        // The options reach the adapter wrapped in an AnalyticsRequest, and the adapter reaches
        // this dialog through a ListHost.
        QuickPaymentModeAdapter adapter = new QuickPaymentModeAdapter(activity.theme, new AnalyticsRequest(options),
                new androidx.media3.extractor.mp4.ListHost(this));
        // Set before the adapter is attached to the list.
        adapter.selectFirst = true;
        RecyclerView list = findViewById(R.id.rv_quick_options);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        proceedButton.setOnClickListener(v -> {
            // Unlike MoreOptionsDialog, this goes straight to the activity's view model; the tag
            // must be null or a PaymentInitiationData, or the cast throws.
            dismiss();
            activity.paymentViewModel.initiatePayment((PaymentInitiationData) proceedButton.getTag());
        });
    }
}
