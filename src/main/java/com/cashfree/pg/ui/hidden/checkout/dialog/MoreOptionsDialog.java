/*
 * A bottom sheet lists the UPI apps through UpiAppAdapter, with a proceed button labelled with the
 * order's amount. The button starts disabled, and a click closes the sheet and passes the button's
 * tag to the callback as PaymentInitiationData.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;
import com.cashfree.pg.ui.hidden.checkout.CheckoutActivityCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

/**
 * All installed UPI apps; proceed pays with the one picked.
 */
public final class MoreOptionsDialog extends BottomSheetDialog {
    /**
     * A raw list whose elements UpiAppAdapter casts to CFUPIApp.
     */
    public final ArrayList apps;
    public final OrderDetails orderDetails;
    public final CFTheme theme;
    public final CheckoutActivityCallback callback;
    public MaterialButton proceedButton;

    public MoreOptionsDialog(CashfreeNativeCheckoutActivity activity, ArrayList apps, OrderDetails orderDetails, CFTheme theme, CheckoutActivityCallback callback) {
        super(activity, R.style.CFBottomSheetDialog);
        this.apps = apps;
        this.orderDetails = orderDetails;
        this.theme = theme;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cf_dialog_more_options);
        RecyclerView list = findViewById(R.id.rv_upi_apps);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reaches this dialog through the ListHost that wraps it.
        list.setAdapter(new UpiAppAdapter(apps, new androidx.media3.extractor.mp4.ListHost(this)));
        proceedButton = findViewById(R.id.btn_proceed);
        _COROUTINE.PayButton.showAmount(proceedButton, orderDetails.getOrderCurrency(), orderDetails.getOrderAmount(), theme);
        // Stays disabled until other code enables it; nothing in this class does.
        proceedButton.setEnabled(false);
        proceedButton.setOnClickListener(v -> {
            // The sheet closes before the payment starts; a tag of another type makes the cast
            // throw, and a null tag is passed on as null.
            dismiss();
            callback.initiatePayment((PaymentInitiationData) proceedButton.getTag());
        });
    }
}
