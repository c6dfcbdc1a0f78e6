/*
 * onCreate reads the extras and stores a new CFPayment for the session in the shared
 * PaymentPersistence. It then flags CFPaymentService as driven from the UI and asks the view model
 * for the config. The config callback calls show(), after the installed-app lookup when UPI is
 * among the modes. show() posts the screen fill to the UI thread and may open the quick checkout
 * dialog built from quickOptions(). addPaymentModeView() builds each mode's subview and records
 * savedCards and cardForm, which CardDeleteCallback and updateNfcState() later read.
 */
package com.cashfree.pg.ui.hidden.checkout;

import android.app.Dialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.camera2.internal.compat.c;
import androidx.fragment.app.FragmentActivity;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.card.vault.SavedCardsResponse;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.api.utils.CFUPIUtil;
import com.cashfree.pg.core.hidden.CFPaymentService;
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse;
import com.cashfree.pg.core.hidden.nfc.NfcCardReader;
import com.cashfree.pg.core.hidden.utils.CFPaymentModes;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.dialog.DeleteCardDialog;
import com.cashfree.pg.ui.hidden.checkout.dialog.QuickCheckoutDialog;
import com.cashfree.pg.ui.hidden.checkout.subview.CheckoutToolbar;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.EmiSubview;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.PaymentSubview;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.UpiSubview;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.NfcState;
import com.cashfree.pg.ui.hidden.checkout.subview.savedcards.SavedCardActionListener;
import com.cashfree.pg.ui.hidden.checkout.subview.savedcards.SavedCardsSubview;
import com.cashfree.pg.ui.hidden.dao.ConfigCallback;
import com.cashfree.pg.ui.hidden.persistence.PaymentPersistence;
import com.cashfree.pg.ui.hidden.viewModel.PaymentHandler;
import com.cashfree.pg.ui.hidden.viewModel.PaymentViewModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The checkout screen. The host starts it with the payment session (EXTRA_SESSION), and may pass
 * the payment modes to offer (EXTRA_PAYMENT_MODES, names of CFPaymentModes; all the order enables
 * by default) and its colours (EXTRA_THEME). It loads the order's config from the backend, looks
 * up the UPI apps when UPI is offered, then fills the screen; the payment's outcome goes to the
 * result channel and the screen closes.
 */
public final class CashfreeNativeCheckoutActivity extends FragmentActivity implements SavedCardActionListener {
    public static final String EXTRA_SESSION = "cf_session";
    /**
     * Each entry must be the exact name of a CFPaymentModes constant; any other string makes
     * valueOf throw IllegalArgumentException in onCreate.
     */
    public static final String EXTRA_PAYMENT_MODES = "cf_payment_modes";
    public static final String EXTRA_THEME = "cf_theme";

    public PaymentViewModel paymentViewModel;
    /**
     * The dialog last opened by show() or onDeleteClicked(); CardDeleteCallback dismisses it after
     * a successful delete.
     */
    public Dialog activeDialog;
    public CFTheme theme;
    /** The header. */
    public CheckoutToolbar toolbar;
    /** The card mode's form for a new card; null without the card mode. */
    public PaymentSubview cardForm;
    public NfcReaderCallback nfcReaderCallback;
    public NfcCardReader nfcCardReader;
    /**
     * Set only when addPaymentModeView() reaches its default branch and the config has saved
     * cards; otherwise it stays null, which CardDeleteCallback checks for.
     */
    public SavedCardsSubview savedCards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cf_activity_native_checkout);
        CFTheme hostTheme = (CFTheme) getIntent().getSerializableExtra(EXTRA_THEME);
        theme = hostTheme != null ? hostTheme : CFTheme.DEFAULT;
        CFSession session = (CFSession) getIntent().getSerializableExtra(EXTRA_SESSION);
        // The payment is stored before the view model is created from the same session; a missing
        // session extra hands null to both.
        PaymentPersistence.INSTANCE.setPayment(new CFPayment(session, null));
        CFPaymentService.getInstance().setFromUI(true);
        toolbar = new CheckoutToolbar(findViewById(R.id.cf_toolbar));
        paymentViewModel = new PaymentViewModel(this, session);
        ArrayList<String> asked = getIntent().getStringArrayListExtra(EXTRA_PAYMENT_MODES);
        ArrayList<CFPaymentModes> modes = null;
        // Without the extra, modes stays null and fetchConfig gets no list; the extra ["UPI",
        // "EMI"] becomes [UPI, EMI], in the same order.
        if (asked != null) {
            modes = new ArrayList<>();
            for (String mode : asked) {
                modes.add(CFPaymentModes.valueOf(mode));
            }
        }
        paymentViewModel.fetchConfig(modes, new ConfigCallback() {
            @Override
            public void onConfig(ConfigResponse config, ArrayList modes) {
                // With UPI, show() waits for the installed-app lookup; otherwise apps is null,
                // which gives no UPI view and no UPI app quick options.
                if (modes.contains(CFPaymentModes.UPI)) {
                    CFUPIUtil.getInstalledUPIApps(CashfreeNativeCheckoutActivity.this, apps -> show(config, modes, apps));
                } else {
                    show(config, modes, null);
                }
            }

            @Override
            public void onFailure(CFErrorResponse error) {
                // A failed config load ends the checkout through the view model.
                finishWithError(error);
            }
        });
    }

    /** Fills the screen; the full checkout (several modes) first offers the methods used before. */
    private void show(ConfigResponse config, ArrayList modes, ArrayList<CFUPIApp> apps) {
        // runOnUiThread runs the runnable built from config, modes and apps at once when already
        // on the UI thread, and queues it otherwise.
        runOnUiThread(new c(this, config, modes, apps, 7));
        ArrayList<QuickPaymentOption> quick = quickOptions(config.getQuickCheckout(), apps);
        // There is no quick dialog when only one mode is offered, when the quick list is empty, or
        // when the activity is finishing.
        if (modes.size() > 1 && !quick.isEmpty() && !isFinishing()) {
            activeDialog = new QuickCheckoutDialog(this, quick, config.getOrderDetails());
            activeDialog.show();
        }
    }

    /** The methods paid with before; a UPI app counts only while it is installed. */
    private static ArrayList<QuickPaymentOption> quickOptions(JSONArray used, ArrayList<CFUPIApp> apps) {
        ArrayList<QuickPaymentOption> options = new ArrayList<>();
        for (int n = 0; n < used.length(); n++) {
            JSONObject option = used.optJSONObject(n);
            // A mode string that is not a PaymentMode constant makes valueOf throw.
            PaymentMode mode = PaymentMode.valueOf(option.optString("mode"));
            String icon = null;
            if (mode == PaymentMode.UPI_INTENT) {
                // A null app list counts as empty, so every UPI_INTENT entry is then skipped; when
                // several apps match the id, the last one's icon is kept.
                for (CFUPIApp app : apps != null ? apps : new ArrayList<CFUPIApp>()) {
                    if (app.getAppId().equals(option.optString("id"))) {
                        icon = app.getBase64Icon();
                    }
                }
                // Only UPI_INTENT entries need an icon, and one whose id matches no installed app
                // is dropped.
                if (icon == null) {
                    continue;
                }
            }
            // Absent keys give null fields; modes other than UPI_INTENT keep a null base64Icon.
            options.add(new QuickPaymentOption(mode, option.optString("name", null), option.optString("code", null),
                    option.optString("phone", null), option.optString("id", null), icon, option.optString("image_url", null)));
        }
        return options;
    }

    /** Adds a payment mode's view; null when the mode has nothing to offer here. */
    public android.support.v4.media.session.PaymentModeView addPaymentModeView(ConfigResponse config, CFPaymentModes mode, ArrayList apps) {
        ViewGroup modesLayout = findViewById(R.id.ll_payment_modes);
        switch (mode) {
            case UPI:
                // UPI needs at least one installed app, and EMI needs at least one EMI option in
                // the config.
                return apps == null || apps.isEmpty() ? null : new UpiSubview(this, modesLayout, config.getOrderDetails(), apps);
            case EMI:
                return config.getPaymentModes().getEMI().isEmpty() ? null : new EmiSubview(this, modesLayout, config);
            default:
                if (!config.getSavedCards().getSavedCards().isEmpty()) {
                    savedCards = new SavedCardsSubview(this, modesLayout, config.getSavedCards());
                }
                // A further default-branch call replaces cardForm, and savedCards too when there
                // are saved cards.
                cardForm = new PaymentSubview(this, modesLayout, config.getOrderDetails());
                return cardForm;
        }
    }

    /** Ends the checkout with the error. */
    public void finishWithError(CFErrorResponse error) {
        paymentViewModel.onFailure(error);
    }

    /** The device's NFC adapter: the card form shows whether a tapped card can be read. */
    public void updateNfcState(NfcAdapter adapter) {
        // An enabled adapter gives NFC_ENABLED and any other state gives NFC_DISABLED;
        // NfcStateReceiver calls this on each broadcast it receives.
        cardForm.setNfcState(adapter.isEnabled() ? NfcState.NFC_ENABLED : NfcState.NFC_DISABLED);
    }

    /** The customer pressed pay: the screen waits for the payment. */
    public void onPayClicked() {
        // CheckoutActivityCallback.onScreenReady() hides the same loader.
        findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeleteClicked(SavedCardsResponse.SavedCards savedCard) {
        // An open dialog, such as the quick checkout, is closed first so the delete dialog does
        // not stack over it.
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
        activeDialog = new DeleteCardDialog(this, theme, savedCard, this);
        activeDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the UPI app request's result reaches the payment handler; other results stop at
        // super.
        if (requestCode == PaymentHandler.UPI_APP_REQUEST) {
            paymentViewModel.paymentHandler.onUpiAppResult(resultCode, data);
        }
    }
}
