package com.payu.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.base.models.EMIOption;
import com.payu.base.models.InternalConfig;
import com.payu.base.models.PaymentFlowState;
import com.payu.base.models.PaymentOption;
import com.payu.base.models.PaymentType;
import com.payu.checkoutpro.utils.CheckoutProStore;
import com.payu.ui.model.utils.MultipleClickHandler;
import com.payu.ui.model.utils.Utils;
import com.payu.ui.model.utils.ViewUtils;
import com.payu.ui.model.widgets.RoundedCornerBottomSheet;
import com.payu.ui.view.fragments.EmiTenureFragment;
import com.payu.ui.viewmodel.CardViewModel;

import org.junit.Before;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The card and EMI screens, run from the checkout start against the stand-in backend. */
public abstract class CardEmiRun extends CheckoutRun {

    @Before
    public void resetCardState() throws Exception {
        InternalConfig.INSTANCE.setEmiOfferInfo(null);
        ViewUtils.INSTANCE.hideToolTip();
        // The last tap's time outlives the test, whose clock starts again.
        Field lastClick = MultipleClickHandler.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Ten seconds before the clock's start, so even a tap at time zero is past the one-second
        // guard. The base setup's 0 would drop taps in the first second.
        lastClick.set(null, -10_000L);
    }

    /** The EMI bank as the fetched payment options list it. */
    protected EMIOption emiBank(String bankCode) {
        // Needs the EMI options fetched. With no EMI entry in the map, get gives null and this
        // throws.
        for (Object group : CheckoutProStore.paymentOptionsMap.get(PaymentType.EMI).values()) {
            for (PaymentOption bank : ((PaymentOption) group).getOptionList()) {
                if (bank.getBankCode().equals(bankCode)) {
                    return (EMIOption) bank;
                }
            }
        }
        throw new AssertionError("no EMI bank " + bankCode);
    }

    /** Picks the EMI bank as the EMI list does: the API layer's updatePaymentState opens its form. */
    protected Fragment openEmi(String bankCode) {
        Fragment before = shown();
        EMIOption bank = emiBank(bankCode);
        SdkUiInitializer.apiLayer.updatePaymentState(Utils.INSTANCE.getPaymentModel(bank, new PaymentFlowState()),
                ViewUtils.INSTANCE.getToolbar(context, bank.getAdditionalCharge()));
        // Comparing with the fragment shown before keeps an earlier bank's form from meeting the
        // wait when banks are opened one after another.
        await(() -> shown() != before && shown() instanceof EmiTenureFragment);
        // The EMI figures are in once the first plan shows its instalment.
        await(() -> ((PaymentOption) emiList().get(0)).getClass() == EMIOption.class
                && ((EMIOption) emiList().get(0)).getEmiValue() != null);
        return shown();
    }

    private List<?> emiList() {
        // Built on the shown fragment, so it gets that fragment's view model, not a new one.
        CardViewModel viewModel = new ViewModelProvider(shown()).get(CardViewModel.class);
        return viewModel.getLoadEmiList().getValue();
    }

    /** Types the text into the field one key at a time. */
    protected void type(int id, String keys) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        for (char key : keys.toCharArray()) {
            // Inserting at the cursor fires the field's text watchers once per key. Idling after
            // each key lets the formatting (spaces, slash) land before the next one.
            field.getText().insert(field.getSelectionStart(), String.valueOf(key));
            idle();
        }
    }

    protected void clear(int id) {
        ((EditText) activity.findViewById(id)).getText().clear();
        idle();
    }

    /** Moves the focus to the field, as a tap on it does. */
    protected void focus(int id) {
        activity.findViewById(id).requestFocus();
        idle();
    }

    /** The open sheet's view, or null. */
    protected View sheet() {
        idle();
        // The first added bottom sheet that has a view is taken.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RoundedCornerBottomSheet && fragment.isAdded() && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The plans the open sheet lists. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected List<String> plans() {
        // Throws when no sheet is open.
        RecyclerView list = sheet().findViewById(R.id.rvEmiTenures);
        List<String> plans = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            // The offer part shows only when the row shows one, e.g. "3 months: ₹170.29/month, No
            // cost EMI, You save 10.87".
            String offer = visible(row.findViewById(R.id.tvTenureOffer)) ? ", " + text(row, R.id.tvTenureOffer) : "";
            plans.add(text(row, R.id.tvTenureMonths) + ": " + text(row, R.id.tvTenureEmi) + ", "
                    + text(row, R.id.tvTenureInterest) + offer);
        }
        return plans;
    }

    /** Opens the plans from the plan row and taps the plan at position. */
    protected void pickPlan(int position) {
        activity.findViewById(R.id.rlEmiInstallment).performClick();
        await(() -> sheet() != null && sheet().findViewById(R.id.rvEmiTenures) != null);
        row(sheet().findViewById(R.id.rvEmiTenures), position).performClick();
        // A picked plan closes the sheet.
        await(() -> sheet() == null);
    }

    /** Taps pay a while after the last tap, as a user does (taps within a second are dropped). */
    protected void tapPay() {
        // Two seconds of looper time puts the tap past the one-second guard after the last tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.btnPay).performClick();
        idle();
    }

    protected boolean payEnabled() {
        return activity.findViewById(R.id.btnPay).isEnabled();
    }

    protected boolean paid() {
        return shadowOf(activity).getResultCode() == Activity.RESULT_OK;
    }
}
