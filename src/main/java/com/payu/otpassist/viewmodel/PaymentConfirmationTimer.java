/*
 * Waits ten seconds and, if the OTP is still being submitted, replaces the view model's processing
 * message with the delayed-confirmation text.
 */
package com.payu.otpassist.viewmodel;

import android.os.CountDownTimer;

import com.payu.otpassist.R;

public final class PaymentConfirmationTimer extends CountDownTimer {
    public final OtpViewModel viewModel;

    public PaymentConfirmationTimer(OtpViewModel viewModel) {
        super(10000, 1000);
        this.viewModel = viewModel;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // A submission that ended within the ten seconds leaves the message unchanged.
        if (viewModel.isSubmittingOtp())
            viewModel.getProcessingMessage().setValue(viewModel.getApplication().getString(R.string.payu_confirming_your_payment_with_delay));
    }
}
