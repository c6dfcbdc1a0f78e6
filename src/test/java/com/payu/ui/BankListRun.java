package com.payu.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.payu.base.models.InternalConfig;
import com.payu.ui.view.fragments.NetBankingFragment;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/** Opens the bank lists from the payment-options screen and reads what their rows show. */
public abstract class BankListRun extends CheckoutRun {

    /**
     * Static config outlives each test; a selected option or account list left by an earlier test
     * would change what this screen lists.
     */
    @Before
    public void resetListState() {
        InternalConfig.INSTANCE.setPaymentOptionSelected(false);
        InternalConfig.INSTANCE.setUserAccountInfoList(null);
    }

    /** Taps the other-options row of that name, as the user does, and waits for its screen. */
    protected void openOption(String name) {
        RecyclerView other = activity.findViewById(R.id.rv_other_options);
        await(() -> other.getAdapter() != null && other.getAdapter().getItemCount() > 0);
        List<String> names = rows(other);
        // A name missing from the list gives position -1, so the tap fails rather than picking
        // another row.
        row(other, names.indexOf(name)).performClick();
        idle();
    }

    protected RecyclerView bankList() {
        // The list is looked up only once the net-banking screen is in the container.
        await(() -> shown() instanceof NetBankingFragment);
        return activity.findViewById(R.id.nbRecyclerView);
    }

    /** Each row of the bank list: the texts it shows (a field by its hint), " | " between them. */
    protected List<String> listRows() {
        RecyclerView list = bankList();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(row(list, i), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden and gone views add nothing, and neither do their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is a TextView, so it is tested first. A field adds its hint in brackets, not
        // what was typed.
        if (view instanceof EditText) {
            texts.add("[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The row of the bank list that starts with this text. */
    protected View listRow(String start) {
        List<String> rows = listRows();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(start)) {
                // Positions here and in listRows agree, since both count the adapter's items.
                return row(bankList(), i);
            }
        }
        throw new AssertionError("no row " + start + " in " + rows);
    }
}
