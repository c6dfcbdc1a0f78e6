/*
 * Builds a wallet payment option from a quick-pay saved option when the store's wallet map holds a
 * WalletOption under its ibibo code. It copies the title, code, details and phone number, then
 * applies tax and charges. For one specific ibibo code, the option is kept only if a fixed app
 * package is installed with a version code above 94033, and that version is recorded on the
 * option. The result holds zero or one option.
 */
package com.payu.checkoutpro.reConverter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.payu.base.models.PaymentOption;
import com.payu.base.models.PaymentType;
import com.payu.base.models.WalletOption;
import com.payu.checkoutpro.utils.CheckoutProStore;
import com.payu.checkoutpro.utils.CheckoutUtils;
import com.payu.india.Model.QuickPay.QuickPaySavedOption;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.text.StringsKt;

public final class WalletOptionConverter {
    public static final WalletOptionConverter INSTANCE = new WalletOptionConverter();

    public final ArrayList<PaymentOption> convert(Context context, QuickPaySavedOption quickPaySavedOption) {
        WalletOption walletOption = new WalletOption();
        ArrayList<PaymentOption> paymentOptions = new ArrayList<>();
        PaymentType paymentType = PaymentType.WALLET;
        HashMap<String, Object> walletOptions = CheckoutProStore.paymentOptionsMap.get(paymentType);
        Object walletOptionObj;
        if (walletOptions == null) {
            walletOptionObj = null;
        } else {
            walletOptionObj = walletOptions.get(quickPaySavedOption.getIbiboCode());
        }


        if (walletOptionObj instanceof WalletOption) {
            walletOption.setBankName(quickPaySavedOption.getPgTitle());
            walletOption.setBankCode(quickPaySavedOption.getIbiboCode());
            walletOption.setOtherParams(CheckoutUtils.INSTANCE.buildOtherParams("cashcard", quickPaySavedOption.getIbiboCode()));
            walletOption.setBankDown(!quickPaySavedOption.isPgUP());
            walletOption.setPaymentType(paymentType);
            // pgDetails is shown as sub text here; the phone number comes from its own field.
            walletOption.setSubText(quickPaySavedOption.getPgDetails());
            walletOption.setPhoneNumber(quickPaySavedOption.getPhoneNumber());
            PaymentModeConverter.INSTANCE.applyTaxAndCharges(walletOption, paymentType);
            PackageInfo packageInfo = null;
            PackageManager manager = null;
            long longVersion = 0;
            // A null context or package manager leaves packageInfo null and the version 0. A
            // package that is not installed is logged and gives -1.
            try {
                if (context != null) {
                    manager = context.getPackageManager();
                    if (manager != null) {
                        packageInfo = manager.getPackageInfo("com.valdano.app", PackageManager.GET_ACTIVITIES);
                    }
                }

                if (packageInfo == null) {
                    longVersion = 0;
                } else {
                    longVersion = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("com.valdano.app", "failed to get package info for package name = {com.valdano.app}, exception message = {" + e.getMessage() + "}");
                longVersion = -1L;
            }

            String version = null;
            // Only a version above 94033 becomes a string: 94034 gives "94034", while 94033, 0 or
            // -1 leave version null.
            if ( packageInfo != null && longVersion > 94033) {
                version = String.valueOf(longVersion);
            }

            // The code comparison ignores case. For this code, a null or empty version drops the
            // option; every other wallet code is added without a version check.
            if (StringsKt.equals(quickPaySavedOption.getIbiboCode(), "PPSDKLES", true)) {
                if (!(version == null || version.length() == 0)) {
                    walletOption.setPgAppVersion(version);
                    paymentOptions.add(walletOption);
                }
            } else {
                paymentOptions.add(walletOption);
            }
        }

        return paymentOptions;
    }
}
