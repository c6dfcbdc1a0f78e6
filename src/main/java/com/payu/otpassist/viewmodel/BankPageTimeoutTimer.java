/*
 * Counts down a caller-given bank-page timeout. When it runs out while no OTP is being submitted,
 * it asks the server to cancel the transaction and reports a timeout error to the view model. Only
 * onFinish acts, reading the view model's state and the shared OtpAssistHolder config at that
 * moment.
 */
package com.payu.otpassist.viewmodel;

import android.os.CountDownTimer;

import com.payu.otpassist.OtpAssistHolder;
import com.payu.otpassist.network.PayUNetworkData;
import com.payu.otpassist.network.PayUNetworkHandler;
import com.payu.otpassist.utils.ConnectivityUtils.ConnectivityChecker;

public final class BankPageTimeoutTimer extends CountDownTimer {
    public final OtpViewModel viewModel;

    public BankPageTimeoutTimer(OtpViewModel viewModel, long timeout) {
        // Ticks every second, but only the total timeout matters because onTick does nothing.
        super(timeout, 1000);
        this.viewModel = viewModel;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // An OTP submission in flight takes precedence over the timeout, so nothing happens then.
        if (!viewModel.isSubmittingOtp()) {
            if (ConnectivityChecker.INSTANCE.isConnected(viewModel.getApplication())) {
                // Without a reference id or a payment URL, no cancel request is sent, though the
                // timeout error below is still reported.
                if (viewModel.getReferenceId() != null && OtpAssistHolder.config != null && OtpAssistHolder.config.getPaymentUrl() != null) {
                    PayUNetworkHandler payUNetworkHandler = new PayUNetworkHandler();
                    PayUNetworkData payUNetworkData = new PayUNetworkData();
                    payUNetworkData.setUrl((OtpAssistHolder.config != null ? OtpAssistHolder.config.getPaymentUrl() : null) + "payuAuth?enableRetry=1&mihpayid=" + viewModel.getReferenceId() + "&status=6");
                    payUNetworkData.setType("cancelTransaction");
                    viewModel.logApiRequest(payUNetworkData.getUrl(), payUNetworkData.getRequest(), payUNetworkData.getRequestType());
                    payUNetworkHandler.executeApi(payUNetworkData, viewModel);
                }
            } else {
                viewModel.hideProgress();
                viewModel.notifyError("1001", "No Internet", "cancelTransaction");
            }
            // Reached from both branches, so the 1006 timeout error is sent and progress hidden
            // even after a No Internet error or a cancel request.
            viewModel.notifyError("1006", "Bank page timed out, please verify with your server.", "showWaitOtpTimerTransactionValidity");
            viewModel.hideProgress();
        }
    }
}
