/*
 * Renders an OTP payment that OtpViewModel drives: onCreate builds the view model through a
 * factory, binds its LiveData to views and sends taps back to it. Only on a fresh start does it
 * bind the custom tabs service when the held config asks for it, feed TimeAnimator ticks to the
 * view model and start the payment with the held post data. A recreated screen therefore just
 * re-shows the kept state. The view model keeps hostActivity, which onDestroy clears, and
 * isResumed, which tracks onResume and onPause.
 */
package com.payu.otpassist

import android.animation.TimeAnimator
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.payu.otpassist.viewmodel.OtpViewModel
import com.payu.otpassist.widgets.LoaderDialog
import com.payu.payuanalytics.analytics.model.PayUAnalytics

/**
 * The OTP payment screen. The host app sets [OtpAssistHolder] (config with the payment's post
 * data and the backend address, and its callback), then launches it; the status result comes
 * back through onNewIntent.
 */
class OtpAssistActivity : FragmentActivity() {
    private lateinit var viewModel: OtpViewModel
    private val animator = TimeAnimator()
    private var loader: LoaderDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.payu_otp_assist_activity)
        // The factory supplies the application and an analytics client. The provider keeps one
        // instance for this activity across recreation, so the factory runs only the first time.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                OtpViewModel(application, PayUAnalytics()) as T
        })[OtpViewModel::class.java]
        viewModel.hostActivity = this
        val otp = find<EditText>(R.id.otp_input)
        val submit = find<Button>(R.id.otp_submit)
        val resend = find<Button>(R.id.otp_resend)
        val progress = find<ProgressBar>(R.id.otp_progress)
        val web = find<WebView>(R.id.otp_webview)
        show(viewModel.processingMessage, R.id.otp_processing)
        show(viewModel.transactionStatus, R.id.otp_transaction)
        show(viewModel.statusMessage, R.id.otp_status)
        show(viewModel.waitingLabel, R.id.otp_waiting)
        // Two sources write otp_error. The same holds for otp_transaction (paymentDetails and
        // transactionStatus) and otp_status (isPending and statusMessage), so whichever emits last
        // is shown.
        show(viewModel.otpErrorMessage, R.id.otp_error)
        show(viewModel.errorMessage, R.id.otp_error)
        viewModel.paymentDetails.observe(this) { find<TextView>(R.id.otp_transaction).text = it?.requestId }
        viewModel.isPending.observe(this) { find<TextView>(R.id.otp_status).setText(R.string.payu_otp_payment_pending) }
        viewModel.progressValue.observe(this) { progress.progress = it }
        viewModel.progressVisible.observe(this) { progress.visibility = if (it) View.VISIBLE else View.GONE }
        viewModel.timeoutReached.observe(this) { animator.end() }
        // Any emission, whatever its value, starts the waiting timer.
        viewModel.autoReadOtp.observe(this) { viewModel.startWaitingTimer() }
        viewModel.submitEnabled.observe(this) { submit.isEnabled = it }
        viewModel.resendAvailable.observe(this) { resend.isEnabled = it }
        viewModel.resendLabel.observe(this) { resend.text = it }
        viewModel.toastMessage.observe(this) {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            // Besides no-network, the only toast is the resend reply's: it brings the backend's count.
            if (it != getString(R.string.payu_otp_no_network)) showResendCount()
        }
        viewModel.loadingVisible.observe(this) {
            // Dismissing the old dialog first keeps at most one loader on screen.
            loader?.dismiss()
            loader = if (it) LoaderDialog(this, null).apply { show() } else null
        }
        // Every value, even false, shows the web view; this screen never hides it again.
        viewModel.acsWebViewVisible.observe(this) { web.visibility = View.VISIBLE }
        viewModel.issuerUrl.observe(this) {
            web.visibility = View.VISIBLE
            // issuerPostData is read when the URL arrives, so it has to be set first; a null value
            // posts an empty body.
            web.postUrl(it, viewModel.issuerPostData.value.orEmpty().toByteArray())
        }
        viewModel.acsTemplate.observe(this) {
            web.visibility = View.VISIBLE
            web.loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)
        }
        viewModel.finishEvent.observe(this) { finish() }
        otp.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Any edit, even clearing the field, re-enables submit regardless of what
            // submitEnabled last set.
            override fun afterTextChanged(s: Editable?) {
                submit.isEnabled = true
            }
        })
        submit.setOnClickListener { viewModel.submitOtp(otp.text.toString(), true) }
        resend.setOnClickListener { viewModel.resendOtp() }
        find<View>(R.id.otp_cancel).setOnClickListener { viewModel.cancelTransaction(true) }
        // Skipped after recreation so the payment is not started a second time.
        if (savedInstanceState == null) {
            if (OtpAssistHolder.config?.shouldShowSecureWebView == true) viewModel.bindCustomTabsService(this)
            // OtpViewModel is the animator's TimeListener and gets a tick each frame until
            // timeoutReached ends the animator or onDestroy cancels it.
            animator.setTimeListener(viewModel)
            animator.start()
            viewModel.startPayment(OtpAssistHolder.config?.postData.orEmpty())
        }
    }

    /**
     * Throws if the layout lacks the id rather than returning null.
     */
    private fun <T : View> find(id: Int): T = ActivityCompat.requireViewById(this, id)

    private fun show(text: MutableLiveData<String>, id: Int) {
        text.observe(this) { find<TextView>(id).text = it }
    }

    private fun showResendCount() {
        find<TextView>(R.id.otp_resend_count).text =
            getString(R.string.payu_otp_resends_left, viewModel.resendCount)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A missing extra leaves the view empty.
        find<TextView>(R.id.otp_result).text = intent.getStringExtra("response")
    }

    override fun onResume() {
        super.onResume()
        viewModel.isResumed = true
    }

    override fun onPause() {
        viewModel.isResumed = false
        super.onPause()
    }

    override fun onDestroy() {
        // Stops the ticks, removes the dialog window and drops the view model's hold on this
        // activity, since the view model can outlive it.
        animator.cancel()
        loader?.dismiss()
        viewModel.hostActivity = null
        super.onDestroy()
    }
}
