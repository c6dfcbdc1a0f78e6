/*
 * Holds back OTP resend for fifteen seconds, then restores the resend label and enables resending
 * when resends remain.
 */
package com.payu.otpassist.viewmodel;

import android.os.CountDownTimer;
import android.util.Log;

import com.payu.otpassist.R;

public final class ResendTimer extends CountDownTimer {
    public final OtpViewModel viewModel;

    public ResendTimer(OtpViewModel viewModel) {
        super(15000, 1000);
        this.viewModel = viewModel;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        Log.v("okhttp", "Enable it");
        // With zero or fewer resends left, the label still changes but resend stays disabled.
        if (viewModel.getResendCount() > 0) {
            viewModel.getResendAvailable().setValue(true);
        }
        viewModel.getResendLabel().setValue(viewModel.getApplication().getString(R.string.payu_otp_resend_otp));
    }
}
