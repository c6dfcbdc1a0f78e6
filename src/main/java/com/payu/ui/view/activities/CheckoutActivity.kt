package com.payu.ui.view.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.payu.base.listeners.OnPaymentResultListener
import com.payu.base.models.InternalConfig
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PayUSIParams
import com.payu.checkoutpro.utils.CheckoutProStore
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.api.CheckoutApiLayer
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.view.customViews.OfferSuccessDialog
import com.payu.ui.view.customViews.QuickPayHelper
import com.payu.ui.view.fragments.PaymentOptionsFragment
import com.payu.ui.viewmodel.ActivityViewModel
import com.payu.ui.viewmodel.QuickPayViewModel

/**
 * The checkout the host launches with the payment params (key, txnid, amount, productinfo,
 * firstname, email, udf1-5 and optional extras: phone, beneficiarydetail (TPV), si_billing_cycle
 * and si_billing_amount (a standing instruction), walletUrn (the payer's closed-loop wallet) and
 * skuDetails (the order's items, a JSON list, for SKU offers). It makes the API layer for the
 * backend at BASE_URL (or the extra of that name), shows the payment options and then each
 * screen the view model asks for, and returns the payment's answer as its result.
 */
class CheckoutActivity : FragmentActivity(), OnPaymentResultListener, RoundedCornerBottomSheet.OnBottomSheetListener {
    private lateinit var viewModel: ActivityViewModel
    private var quickPay: QuickPayHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no extras, every param is null.
        val extras = intent.extras ?: Bundle()
        val params = PayUPaymentParams().apply {
            key = extras.getString("key")
            transactionId = extras.getString("txnid")
            amount = extras.getString("amount")
            productInfo = extras.getString("productinfo")
            firstName = extras.getString("firstname")
            email = extras.getString("email")
            // SI params are made only when a billing cycle is given. A billing amount alone is
            // ignored.
            payUSIParams = extras.getString("si_billing_cycle")?.let { cycle ->
                PayUSIParams().apply { billingCycle = cycle; billingAmount = extras.getString("si_billing_amount") }
            }
            // Every other extra, e.g. phone, walletUrn or skuDetails, goes into additionalParams
            // as it is.
            additionalParams = HashMap(extras.keySet().filter { it !in MAIN_PARAMS }.associateWith { extras.get(it) })
        }
        // Launched as the quick-pay sheet's "other options", it is the full checkout of the layer already set.
        val reused = (SdkUiInitializer.apiLayer as? CheckoutApiLayer)?.takeIf { extras.getBoolean(OTHER_OPTIONS_EXTRA) }
        // A reused layer keeps its base URL and params. Otherwise the extra is used, then
        // BASE_URL.
        val apiLayer = CheckoutApiLayer(application, reused?.baseUrl ?: extras.getString(BASE_URL_EXTRA) ?: BASE_URL, reused?.payUPaymentParams ?: params, this)
        SdkUiInitializer.apiLayer = apiLayer
        // Both stores point at the same layer.
        CheckoutProStore.baseApiLayer = apiLayer
        setContentView(R.layout.activity_checkout)

        viewModel = ViewModelProvider(this)[ActivityViewModel::class.java]
        viewModel.txnAmountText.observe(this) { findViewById<TextView>(R.id.tvCheckoutAmount).text = it }
        viewModel.fragmentToLoad.observe(this) { model ->
            if (supportFragmentManager.findFragmentByTag(model.tag) === model.fragment) return@observe
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.checkoutContainer, model.fragment, model.tag)
                if (model.addToBackStack) addToBackStack(model.tag)
            }.commit()
        }
        viewModel.globalVaultBottomSheet.observe(this) { (layout, manager) ->
            val sheet = RoundedCornerBottomSheet.newInstance(layout)
            // With no manager, this activity binds the sheet's close and logout buttons.
            sheet.setListener(manager ?: this)
            sheet.show(supportFragmentManager, "globalVaultBottomSheet")
        }
        viewModel.offerDetailsShown.observe(this) {
            // The event is handled once, so recreation does not show the dialog again.
            if (it.getContentIfNotHandled() == true) OfferSuccessDialog(this).showOfferDialog()
        }
        // Quick pay with its sheet: the saved options are offered first, over the checkout.
        viewModel.showGlobalVaultData.observe(this) { saved ->
            if (reused != null || quickPay != null || saved.isEmpty() || !InternalConfig.isQuickPayEnabled || !InternalConfig.isQuickPayBottomSheetEnabled) return@observe
            quickPay = QuickPayHelper(this, saved).apply {
                viewModel = ViewModelProvider(this@CheckoutActivity)[QuickPayViewModel::class.java]
                observeViewModel()
                quickPaySheet = RoundedCornerBottomSheet.newInstance(R.layout.quick_pay_bottom_sheet).also {
                    it.setListener(this)
                    it.show(supportFragmentManager, "quickPaySheet")
                }
            }
        }
        // This runs on first creation only. After recreation the fragment manager restores the
        // screen and the list is not fetched again.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.checkoutContainer, PaymentOptionsFragment(), "PaymentOptionsFragment").commit()
            viewModel.fetchPaymentOptionsList(false)
        }
    }

    /** The full checkout opened from the quick-pay sheet: its result is passed on to the caller. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result for request 102 is passed on, and it ends this activity.
        if (requestCode == 102) {
            setResult(resultCode, data)
            finish()
        }
    }

    override fun onPaymentResult(isSuccess: Boolean, response: String) {
        // The response string goes in "payu_response" on success and failure alike.
        setResult(if (isSuccess) Activity.RESULT_OK else Activity.RESULT_CANCELED, Intent().putExtra("payu_response", response))
        finish()
    }

    /** The vault's info and logout sheets: close, or log out of the vault. */
    override fun getInflatedView(view: View, bottomSheet: RoundedCornerBottomSheet) {
        view.findViewById<View>(R.id.btnGvClose)?.setOnClickListener { bottomSheet.dismiss() }
        view.findViewById<View>(R.id.btnGvLogout)?.setOnClickListener {
            bottomSheet.dismiss()
            viewModel.logoutGlobalVault()
        }
    }

    /**
     * Closing the sheet needs no handling here.
     */
    override fun handleBottomSheetClose() {}

    override fun bottomSheetAttach() {}

    override fun bottomSheetDetach() {}

    companion object {
        const val BASE_URL_EXTRA = "payu_base_url"
        const val BASE_URL = "https://secure.payu.in/checkout/"
        const val OTHER_OPTIONS_EXTRA = "payu_other_options"
        private val MAIN_PARAMS = setOf("key", "txnid", "amount", "productinfo", "firstname", "email", "si_billing_cycle", "si_billing_amount", BASE_URL_EXTRA)
    }
}
