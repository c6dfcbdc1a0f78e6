/*
 * Runs the quick-pay bottom sheet of saved payment modes and an optional offer sheet. Adapter
 * callbacks become view-model LiveData events, and observeViewModel turns those events back into
 * UI work: progress dialogs, fragment pushes and pops, sheet shows and dismissals, and opening
 * checkout. viewModel must be assigned before observeViewModel is called, since every observer is
 * registered through viewModel?. fragmentStack mirrors each fragment this class adds to the
 * manager's back stack. showingOffer decides which layout getInflatedView wires up.
 */
package com.payu.ui.view.customViews

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.OnQuickOptionAdapterListener
import com.payu.ui.model.adapters.QuickPayAdapter
import com.payu.ui.model.listeners.ValidateOfferResultListener
import com.payu.ui.model.managers.BottomSheetManager
import com.payu.ui.model.models.FragmentModel
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.view.activities.CheckoutActivity
import com.payu.ui.viewmodel.Event
import com.payu.ui.viewmodel.QuickPayViewModel
import java.util.ArrayList
import java.util.HashMap
import java.util.Stack

/**
 * Serves as the listener for the sheets it inflates, the quick-pay adapter's row actions, and
 * offer-validation results.
 */
class QuickPayHelper(val activity: FragmentActivity, val paymentModes: ArrayList<PaymentMode>) : RoundedCornerBottomSheet.OnBottomSheetListener, OnQuickOptionAdapterListener, ValidateOfferResultListener {
    var quickPayAdapter: QuickPayAdapter? = null
    var bottomSheet: RoundedCornerBottomSheet? = null
    var viewModel: QuickPayViewModel? = null
    /**
     * Dismissed by makePayment, openCheckout and the dismissQuickPay event; bottomSheet holds the
     * separate offer sheet.
     */
    var quickPaySheet: RoundedCornerBottomSheet? = null
    var fragmentStack = Stack<FragmentModel>()
    val tag = "e${System.currentTimeMillis()}"
    var offerResultListener: ValidateOfferResultListener? = null
    var currentFragment: Fragment? = null
    /**
     * Set to true by showOfferBottomSheet and not reset in this class, so once an offer sheet has
     * opened, every later inflation wires offer buttons instead of the list.
     */
    var showingOffer = false


    override fun bottomSheetAttach() {
    }

    override fun bottomSheetDetach() {
    }

    override fun getInflatedView(contentView: View?, bottomSheet: RoundedCornerBottomSheet) {
        if (showingOffer) {
            setupOfferButtons(contentView)
            return
        }
        // The non-null assertion throws if the list layout is inflated without a view.
        val rvMain: RecyclerView = contentView!!.findViewById(R.id.rv_main)
        val ivClose: ImageView = contentView.findViewById(R.id.ivClose)
        // A non-cancelable sheet ignores outside taps, so closing only goes through the back key
        // or ivClose, and both report fragmentStack to the view model.
        bottomSheet.isCancelable = false

        // Only ACTION_DOWN counts, so one press reports one close; returning false leaves the key
        // to the dialog's default handling.
        bottomSheet.dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN)
                viewModel?.onQuickPayClosed(fragmentStack)
            return@setOnKeyListener false
        }

        quickPayAdapter = QuickPayAdapter(paymentModes, this)
        rvMain.adapter = quickPayAdapter
        rvMain.layoutManager = LinearLayoutManager(rvMain.context)

        ivClose.setOnClickListener {
            viewModel?.onQuickPayClosed(fragmentStack)
        }
    }

    override fun handleBottomSheetClose() {

    }

    /**
     * The option is flagged as a quick-pay transaction and sent to the API layer only when
     * viewModel exists, but the sheet is dismissed either way.
     */
    override fun makePayment(paymentOption: PaymentOption, position: Int) {
        AnalyticsUtils.logProceedToPayFromQuickPay(activity, position, paymentOption.paymentType.toString(), paymentOption.bankName)

        viewModel?.let {
            paymentOption.apply {
                quickPayTxn = true
            }
            SdkUiInitializer.apiLayer?.updatePaymentState(Utils.getPaymentModel(paymentOption, null),
                    ViewUtils.getToolbar(activity, paymentOption.additionalCharge))
        }
        quickPaySheet?.dismiss()
    }

    override fun otherOptionClicked() {
        AnalyticsUtils.logOtherFromQuickPay(activity)
        // Observed in observeViewModel, where it leads to openCheckout.
        viewModel?.otherOptionsClicked?.value = Event(true)
    }


    override fun showOfferView(show: Boolean) {
        // The observer refreshes the whole adapter list.
        viewModel?.showOfferEvent?.value = Event(true)
    }


    /**
     * Keeps the caller's listener so onOfferValidated can report a successful check back to it.
     */
    override fun validate(paymentOption: PaymentOption, offerResultListener: ValidateOfferResultListener) {
        this.offerResultListener = offerResultListener
        // bankCode is null when otherParams is not a HashMap or lacks the key.
        val bankCode = Utils.getValueFromPaymentOption("bankCode", paymentOption.otherParams as? HashMap<*, *>)?.toString()
        val paymentType = Utils.getCategoryForOffer(paymentOption.paymentType?.name)
        viewModel?.let { vm ->
            if (vm.isOfferAvailable() && paymentType != null) {
                vm.showProgress.value = Event(true)
                SdkUiInitializer.apiLayer?.validateOfferDetails(
                        paymentType, null, bankCode, null, vm.getOfferParams(), vm)
            }
        }
    }

    override fun onValidateOfferResponse(isValid: Boolean) {}


    private fun setupOfferButtons(contentView: View?) {
        val btnNo: Button? = contentView?.findViewById(R.id.btnNo)
        // The primary color from config is used if set, otherwise the SDK's colorPrimary resource.
        ViewUtils.updateBackgroundColor(activity, btnNo, SdkUiInitializer.apiLayer?.config?.primaryColor, R.color.one_payu_colorPrimary)
        ViewUtils.updateButtonTextColor(btnNo, SdkUiInitializer.apiLayer?.config?.baseTextColor)
        btnNo?.setOnClickListener {
            // Declined: the payment goes without the offer the check found.
            InternalConfig.selectedOfferInfo = null
            viewModel?.dismissBottomSheet?.value = true
        }
        contentView?.findViewById<TextView>(R.id.tvYes)?.setOnClickListener {
            viewModel?.onOfferAccepted(fragmentStack)
        }
    }

    /**
     * Observers live with the activity's lifecycle; calling this more than once registers every
     * observer again.
     */
    fun observeViewModel() {

        viewModel?.showOfferEvent?.observe(activity, Observer {
            quickPayAdapter?.notifyDataSetChanged()
        })

        viewModel?.showProgress?.observe(activity, Observer {
            updateProgress(it)
        })

        viewModel?.offerValidated?.observe(activity, Observer {
            onOfferValidated(it)
        })

        viewModel?.fragmentToAdd?.observe(activity, Observer {
            addFragment(it)
        })

        viewModel?.otherOptionsClicked?.observe(activity, Observer {
            openCheckout()
        })

        viewModel?.showBottomSheet?.observe(activity, Observer {
            showOfferBottomSheet(it)
        })

        viewModel?.removeFragment?.observe(activity, Observer {
            removeCurrentFragment()
        })

        viewModel?.dismissBottomSheet?.observe(activity, Observer {
            dismissBottomSheet()
        })

        viewModel?.popFragment?.observe(activity, Observer {
            popFragment(it)
        })

        viewModel?.dismissQuickPay?.observe(activity, Observer {
            dismissQuickPaySheet()
        })
    }

    /**
     * Only an unhandled true shows the dialog; any other outcome hides it.
     */
    private fun updateProgress(event: Event<Boolean>) {
        if (event.getContentIfNotHandled() == true) {
            ViewUtils.showProgressDialog(activity)
        } else {
            ViewUtils.hideProgressDialog()
        }
    }

    /**
     * The listener is told and the success dialog shown only the first time a true event is read.
     */
    private fun onOfferValidated(event: Event<Boolean>) {
        if (event.getContentIfNotHandled() == true) {
            offerResultListener?.onValidateOfferResponse(true)
            OfferSuccessDialog(activity).showOfferDialog()
        }
    }

    /**
     * The back handler is attached before the model is pushed, so fragmentStack and the manager's
     * back stack grow together.
     */
    private fun addFragment(model: FragmentModel) {
        currentFragment = model.fragment
        val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
        model.handleBackPress = FragmentBackPressHandler(model)
        fragmentStack.add(model)
        // Adding to android.R.id.content places the fragment over the whole activity content.
        fragmentTransaction.add(android.R.id.content, model.fragment, model.tag)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
        // Running the transaction now means the fragment is attached when this method returns.
        activity.supportFragmentManager.executePendingTransactions()
    }

    /**
     * The selected offer is cleared so checkout starts without it; the result returns to the
     * activity under request code 102.
     */
    private fun openCheckout() {
        quickPaySheet?.dismiss()
        InternalConfig.selectedOfferInfo = null
        val intent = Intent(activity, CheckoutActivity::class.java).putExtra(CheckoutActivity.OTHER_OPTIONS_EXTRA, true)
        activity.startActivityForResult(intent, 102)
    }

    /**
     * first is the layout passed to newInstance; second is the optional manager.
     */
    private fun showOfferBottomSheet(sheetInfo: Pair<Int, BottomSheetManager?>) {
        // One offer sheet: the answers of the other rows, and of the rebind after yes, open none.
        if (showingOffer) return
        showingOffer = true
        // Falls back to a sheet without a manager when none is supplied
        bottomSheet = sheetInfo.second?.let { RoundedCornerBottomSheet.newInstance(sheetInfo.first, it) }
                ?: RoundedCornerBottomSheet.newInstance(sheetInfo.first)
        bottomSheet?.setListener(this@QuickPayHelper)
        bottomSheet?.show(activity.supportFragmentManager, "bottomSheetFragment")
    }

    private fun dismissQuickPaySheet() {
        quickPaySheet?.dismiss()
    }


    /**
     * Pops one entry from both the manager's back stack and the mirror stack; the empty check
     * avoids EmptyStackException when the two are out of step.
     */
    private fun popFragment(it: Boolean) {
        if (it) {
            val supportFragmentManager = activity.supportFragmentManager
            supportFragmentManager.popBackStack()
            if (fragmentStack.isNotEmpty())
                fragmentStack.pop()
            currentFragment = null
        }
    }

    private fun dismissBottomSheet() {
        bottomSheet?.dismiss()
    }

    /**
     * Removal is not added to the back stack; pending transactions run even when there was no
     * fragment to remove.
     */
    private fun removeCurrentFragment() {
        if (currentFragment != null) {
            val supportFragmentManager = activity.supportFragmentManager
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.remove(currentFragment!!)
            fragmentTransaction.commit()
        }
        activity.supportFragmentManager.apply {
            executePendingTransactions()
        }
        currentFragment = null
    }
}
