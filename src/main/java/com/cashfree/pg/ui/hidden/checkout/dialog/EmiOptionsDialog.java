/*
 * Wraps each EMI bank from the config in an EmiPaymentOption and lists them in a bottom sheet
 * through EmiBankAdapter. The adapter also gets the theme, the order details, the activity and
 * this dialog.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.hidden.network.response.models.config.EmiOption;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.emi.EmiPaymentOption;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;
import com.cashfree.pg.ui.hidden.checkout.adapter.EmiBankAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The banks offering EMI on the order; a bank opens into its plans, a plan into the card form.
 */
public final class EmiOptionsDialog extends BottomSheetDialog {
    /**
     * Filled once in the constructor, one entry per bank in the given order; the adapter receives
     * this same list.
     */
    public final ArrayList<EmiPaymentOption> emiOptions = new ArrayList<>();
    public final EmiBankAdapter optionsAdapter;

    public EmiOptionsDialog(CashfreeNativeCheckoutActivity activity, CFTheme theme, OrderDetails orderDetails, List<EmiOption> banks) {
        super(activity, R.style.CFBottomSheetDialog);
        for (EmiOption bank : banks) {
            emiOptions.add(new EmiPaymentOption(bank));
        }
        // Built in the constructor, so it exists before onCreate attaches it; banks must not be
        // null, since it is iterated.
        optionsAdapter = new EmiBankAdapter(theme, orderDetails, emiOptions, activity, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cf_dialog_emi_options);
        RecyclerView banks = findViewById(R.id.rv_emi_banks);
        // Without a layout manager the RecyclerView shows no rows; this one lays them out as a
        // vertical list.
        banks.setLayoutManager(new LinearLayoutManager(getContext()));
        banks.setAdapter(optionsAdapter);
    }
}
