/*
 * Builds the card form from one fragment-scoped CardViewModel, which is also stored as the
 * PaymentViewModel. Three handlers share it: they bind the number, expiry and CVV views and the
 * EMI summary views. Observers here toggle the EMI section, the pay button, the keyboard and the
 * EMI plan sheet. When a plan sheet is requested, this fragment becomes its listener, fills its
 * list in getInflatedView, and applies a tapped plan through EmiChargeCallback with the card
 * number and token.
 */
package com.payu.ui.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.ui.R
import com.payu.ui.model.adapters.EmiTenuresAdapter
import com.payu.ui.model.utils.MultipleClickHandler
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.view.fragments.handlers.CardNumberHandler
import com.payu.ui.view.fragments.handlers.EmiSummaryHandler
import com.payu.ui.view.fragments.handlers.ExpiryCvvHandler
import com.payu.ui.viewmodel.ActivityViewModel
import com.payu.ui.viewmodel.CardViewModel
import com.payu.ui.viewmodel.PaymentViewModel
import com.payu.ui.viewmodel.ViewModelFactory

/**
 * The card screen (add a card, or a meal card when initiated_from is "Sodexo"): card number,
 * expiry and CVV, and for a credit card of an EMI bank its EMI plans, applied through
 * EmiChargeCallback; pay starts the payment.
 */
class CardFragment : Fragment(), RoundedCornerBottomSheet.OnBottomSheetListener {
    /**
     * Activity-scoped, so it is the same instance the checkout activity uses, and the header
     * charges it keeps are shared.
     */
    var activityViewModel: ActivityViewModel? = null
    var paymentViewModel: PaymentViewModel? = null
    var initiatedFrom: String? = null
    private var viewModel: CardViewModel? = null
    private var bottomSheet: RoundedCornerBottomSheet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate so the value is ready when onCreateView hands it to the factory;
        // anything that is not a String gives null.
        initiatedFrom = arguments?.getSerializable("initiated_from") as? String
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activityViewModel = ViewModelProvider(requireActivity())[ActivityViewModel::class.java]
        // With the fragment as owner, the same CardViewModel comes back when the view is rebuilt;
        // the factory receives initiated_from in its map.
        val vm = ViewModelProvider(this, ViewModelFactory(requireActivity().application, mapOf("initiated_from" to initiatedFrom)))[CardViewModel::class.java]
        viewModel = vm
        paymentViewModel = vm
        val view = inflater.inflate(R.layout.fragment_add_card, container, false)
        if (initiatedFrom == "Sodexo") view.findViewById<TextView>(R.id.tvCardScreenTitle).setText(R.string.payu_meal_card_screen)
        CardNumberHandler(vm).apply {
            bindViews(view)
            observeViewModel(requireContext())
        }
        ExpiryCvvHandler(vm).apply {
            bindViews(view)
            observeViewModel(requireActivity())
        }
        EmiSummaryHandler(requireActivity()).apply {
            installmentLayout = view.findViewById(R.id.rlEmiInstallment)
            tenuresLayout = view.findViewById(R.id.rlEmiTenuresLayout)
            selectInstallmentView = view.findViewById(R.id.tvSelectInstallment)
            selectEmiInstallmentView = view.findViewById(R.id.tvSelectEmiInstallment)
            totalAmountView = view.findViewById(R.id.tvTotalAmountDisplay)
            interestView = view.findViewById(R.id.tvEmiInterest)
            noCostEmiView = view.findViewById(R.id.tvNoCostEmi)
            cashBackView = view.findViewById(R.id.tvEmiCashBackText)
            // In this block, this is the EmiSummaryHandler, so a tap on the installment row goes
            // to the handler.
            installmentLayout?.setOnClickListener(this)
            viewModel = vm
            observeViewModel(vm, requireContext())
        }
        val emiLayout = view.findViewById<View>(R.id.llCardEmi)
        vm.tenuresEnabled.observe(viewLifecycleOwner) { emiLayout.visibility = if (it) View.VISIBLE else View.GONE }
        // A plan that goes takes its charges off the header.
        vm.emiSelected.observe(viewLifecycleOwner) { if (!it) activityViewModel?.updateCharges(additionalCharge = null, gstFlatValue = 0.0, gstPercentageValue = 0.0, isOfferApplied = false) }
        val payButton = view.findViewById<Button>(R.id.btnPay)
        // A disabled button stays visible at half alpha.
        vm.enablePayButton.observe(viewLifecycleOwner) { if (it) ViewUtils.enableView(payButton) else ViewUtils.disableView(payButton) }
        vm.showBottomSheet.observe(viewLifecycleOwner) { layout ->
            bottomSheet = RoundedCornerBottomSheet.newInstance(layout).also {
                it.show(requireActivity().supportFragmentManager, it.tag)
                // show only commits a fragment transaction that runs later, so the listener is set
                // before onViewCreated calls getInflatedView.
                it.setListener(this)
            }
        }
        // Only true dismisses; the field still holds the last sheet afterwards.
        vm.dismissBottomSheet.observe(viewLifecycleOwner) { if (it) bottomSheet?.dismiss() }
        vm.hideKeyboardRequest.observe(viewLifecycleOwner) { if (it) ViewUtils.hideSoftKeyboard(activity) }
        payButton.setOnClickListener {
            // Payment starts only when MultipleClickHandler lets the click through.
            if (MultipleClickHandler.isSafeOnClickListener()) {
                ViewUtils.hideSoftKeyboard(requireActivity())
                vm.proceedToPay()
            }
        }
        return view
    }

    /** The EMI plans of the card's bank; a picked plan is applied to the card and the charges. */
    override fun getInflatedView(view: View?, sheet: RoundedCornerBottomSheet?) {
        // Without a view model the sheet is left unbound.
        val vm = viewModel ?: return
        view?.findViewById<View>(R.id.ivCloseIcon)?.setOnClickListener { sheet?.dismiss() }
        view?.findViewById<RecyclerView>(R.id.rvEmiTenures)?.let {
            it.layoutManager = LinearLayoutManager(context)
            // The plan list comes from vm.paymentOptionList; the second and third callback
            // arguments are not used.
            it.adapter = EmiTenuresAdapter(vm.paymentOptionList) { emiOption, _, _ ->
                EmiChargeCallback(this).invoke(emiOption, vm.cardNumber, vm.cardToken)
                // The sheet closes after the plan is applied.
                sheet?.dismiss()
            }
        }
    }

    override fun handleBottomSheetClose() {
        // Runs when the sheet is cancelled and dismisses the sheet this fragment last showed.
        bottomSheet?.dismiss()
    }

    override fun bottomSheetAttach() {}

    override fun bottomSheetDetach() {}
}
