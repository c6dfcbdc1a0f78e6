/*
 * A single click listener whose type picks one of four actions, each reading the three untyped
 * slots in its own way. Type 0 pays for a chosen EMI plan using the card form. Type 1 handles a
 * tapped UPI app. Type 2 forwards to CheckoutProClickHandler.handleClick, and any other type
 * forwards to ClosedLoopWalletViewHolder.onRowClick. If the type does not match the objects given
 * to the constructor, a ClassCastException is thrown on click.
 */
package com.cashfree.pg.ui.hidden.checkout.adapter;

import android.app.Dialog;
import android.view.View;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.emicard.CFEMICard;
import com.cashfree.pg.core.api.emicard.CFEMICardPayment;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.Scheme;
import com.cashfree.pg.core.hidden.utils.CardUtil;
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;
import com.cashfree.pg.ui.hidden.checkout.CheckoutActivityCallback;
import com.cashfree.pg.ui.hidden.checkout.dialog.MoreOptionsDialog;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.UpiSubview;
import com.cashfree.pg.ui.hidden.viewModel.PaymentViewModel;
import com.google.firebase.messaging.EmiPlanSelector;
import com.payu.base.listeners.BaseTransactionListener;
import com.payu.base.models.SodexoCardOption;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.ui.model.adapters.viewholders.ClosedLoopWalletViewHolder;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;

public final class CheckoutClickListener implements View.OnClickListener {
    public final int type;
    /**
     * Type 0 uses EmiDetailAdapter, CardInfoViewHolder and Scheme. Type 1 uses UpiSubview,
     * CFUPIApp and a list of apps. Types 2 and above hold the arguments forwarded to the PayU
     * handlers.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public CheckoutClickListener(Object first, Object second, Object third, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                EmiDetailAdapter emiDetailAdapter = (EmiDetailAdapter) this.first;
                EmiPlanSelector planSelector = emiDetailAdapter.planSelector;
                Scheme scheme = (Scheme) this.third;
                int months = scheme.getMonths();
                CardInfoViewHolder cardInfoViewHolder = (CardInfoViewHolder) this.second;
                // Expects the expiry as month/year, so 08/27 gives month 08 and year 27. Text
                // without a slash throws ArrayIndexOutOfBoundsException on split[1].
                String[] split = cardInfoViewHolder.cardDateInput.getText().toString().split("/");
                String expiryMonth = split[0];
                String expiryYear = split[1];
                String cardNumberSanitised = CardUtil.getCardNumberSanitised(cardInfoViewHolder.cardNumberInput.getText().toString());
                String cardHolderName = cardInfoViewHolder.cardHolderInput.getText().toString();
                String cvv = cardInfoViewHolder.cardCvvInput.getText().toString();
                String nick = emiDetailAdapter.emiOption.getNick();
                CashfreeNativeCheckoutActivity cashfreeNativeCheckoutActivity = (CashfreeNativeCheckoutActivity) planSelector.activity;
                // Called before the payment is built, so it also runs when the builder rejects the
                // input.
                cashfreeNativeCheckoutActivity.onPayClicked();
                PaymentViewModel paymentViewModel = cashfreeNativeCheckoutActivity.paymentViewModel;
                paymentViewModel.getClass();
                AbstractMap map = new HashMap();
                PaymentMode paymentMode = PaymentMode.EMI_CARD;
                map.put("payment_mode", paymentMode.name());
                // The method label is the nick and the tenure joined by a dash; for example, nick
                // abc with 6 months gives abc-6.
                map.put("payment_method", nick + "-" + months);
                AnalyticsUtil.addEvent(UserEvents.cfevent_payment_pay, map);
                try {
                    CFEMICard emiCard = new CFEMICard.CFEMICardBuilder().setCardHolderName(cardHolderName).setCardNumber(cardNumberSanitised).setCardExpiryMonth(expiryMonth).setCardExpiryYear(expiryYear).setCVV(cvv).setBankName(nick).setEMITenure(months).build();
                    CFEMICardPayment payment = new CFEMICardPayment.CFEMICardPaymentBuilder().setSession(paymentViewModel.session).setCard(emiCard).build();
                    // Logged only after both builders succeed, while the pay event above is logged
                    // regardless. Both events share the same map.
                    AnalyticsUtil.addEvent(UserEvents.cfevent_payment_started, map);
                    paymentViewModel.paymentHandler.doPayment(payment, new PaymentInitiationData(paymentMode));
                    return;
                } catch (CFInvalidArgumentException e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                UpiSubview upiSubview = (UpiSubview) this.first;
                CFUPIApp upiApp = (CFUPIApp) this.second;
                AbstractMap eventParams = new HashMap();
                PaymentMode upiMode = PaymentMode.UPI_INTENT;
                eventParams.put("payment_mode", upiMode.name());
                eventParams.put("payment_method", upiApp.getAppId());
                AnalyticsUtil.addEvent(UserEvents.cfevent_payment_method_select, eventParams);
                // The entry with id More opens the full app list instead of paying.
                if (!upiApp.getAppId().contentEquals("More")) {
                    String appId = upiApp.getAppId();
                    String base64Icon = upiApp.getBase64Icon();
                    String displayName = upiApp.getDisplayName();
                    // A UPI intent payment carries the app's id, icon data and name, plus the
                    // subview's save choice.
                    PaymentInitiationData paymentInitiationData = new PaymentInitiationData(upiMode);
                    paymentInitiationData.setId(appId);
                    paymentInitiationData.setImageRawData(base64Icon);
                    paymentInitiationData.setName(displayName);
                    paymentInitiationData.setSaveMethod(upiSubview.saveMethod);
                    upiSubview.activity.paymentViewModel.initiatePayment(paymentInitiationData);
                    return;
                }
                // Works on a copy, so the list held by this listener is not changed. The list
                // needs at least six entries, or remove(5) throws IndexOutOfBoundsException.
                ArrayList apps = new ArrayList((ArrayList) this.third);
                apps.remove(5);
                CashfreeNativeCheckoutActivity activity = upiSubview.activity;
                Dialog dialog = activity.activeDialog;
                // Any open dialog is dismissed before the reference is replaced, so it is not left
                // showing without a reference.
                if (dialog != null && dialog.isShowing()) {
                    activity.activeDialog.dismiss();
                }
                CFTheme theme = activity.theme;
                CheckoutActivityCallback callback = new CheckoutActivityCallback(activity, 2);
                OrderDetails orderDetails = upiSubview.orderDetails;
                activity.activeDialog = new MoreOptionsDialog(activity, apps, orderDetails, theme, callback);
                // The new dialog is stored even when the activity is finishing or destroyed, but
                // it is shown only on a live activity.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                activity.activeDialog.show();
                return;
            case 2:
                PayUCheckoutProConfig payUCheckoutProConfig = (PayUCheckoutProConfig) this.first;
                // Delegates to the PayU handler with the config, handler and transaction listener
                // slots.
                com.payu.checkoutpro.utils.CheckoutProClickHandler.handleClick(payUCheckoutProConfig, (com.payu.checkoutpro.utils.CheckoutProClickHandler) this.second, (BaseTransactionListener) this.third, view);
                return;
            default:
                // Any other type treats the slots as the card option, its wallet view holder and a
                // PayU payment mode.
                ClosedLoopWalletViewHolder.onRowClick((SodexoCardOption) this.first, (ClosedLoopWalletViewHolder) this.second, (com.payu.base.models.PaymentMode) this.third, view);
                return;
        }
    }
}
