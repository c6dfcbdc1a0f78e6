/*
 * Handles a tap on a payment-mode tile in the payment options screen. Each tap checks connectivity
 * and logs the click to two analytics sinks. It then branches on the mode's type: it builds an L1
 * bottom sheet for UPI, wallet, netbanking or BNPL, opens the card fragment, or unlocks saved
 * options. The nested listeners connect a sheet's verify action to the API layer's eligibility
 * check and report the outcome through a VerificationResultListener. The companion functions run
 * when a sheet's proceed button is pressed: they hide the keyboard, push a payment model and
 * toolbar to the API layer, and log the proceed event. Values typed during verification (VPA,
 * phone number) are written onto the same option objects that proceed later sends.
 */
package com.payu.ui.view.fragments

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.content.res.ResourcesCompat
import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.ApiResponse
import com.payu.base.models.BnplOption
import com.payu.base.models.BottomSheetType
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.listeners.BottomSheetVerificationListener
import com.payu.ui.model.listeners.VerificationResultListener
import com.payu.ui.model.models.VerificationResult
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.view.customViews.BottomSheet.BottomSheetBuilder

/**
 * Receives the tapped view, its PaymentMode and its list position; the position is used only for
 * analytics.
 */
class TileClickHandler(private val paymentOptionsFragment: PaymentOptionsFragment) :
    Function3<View?, PaymentMode, Int, Unit> {

    override fun invoke(view: View?, data: PaymentMode, pos: Int) {
        onTileClicked(view, data, pos)
    }

    /**
     * Does nothing if the fragment is not attached to an activity; when offline it shows a network
     * error and opens nothing.
     */
    private fun onTileClicked(view: View?, data: PaymentMode, pos: Int) {
        paymentOptionsFragment.activity?.let {
            if (ViewUtils.isInternetAvailable(it)) {
                // One builder is made per tap and shared by the branches below: the mode name
                // becomes the button label, and the fragment receives offer-apply events. Only the
                // UPI, wallet/NB and BNPL branches call build(); the card and fallback branches
                // leave it unused.
                val builder = BottomSheetBuilder(
                    host = paymentOptionsFragment.childFragmentManager,
                    tag = "TileBottomSheet"
                ).setButtonTextLabel(data.name).withType(BottomSheetType.L1_BOTTOM_SHEET).setOfferApplyListener(paymentOptionsFragment)

                val type = data.type
                // A tile with no type is logged under the fixed name "Unlock Saved Options", which
                // matches the fallback branch below that unlocks saved options.
                if (null != type) {
                    // The CTA name is looked up separately for each sink; if the type has no CTA
                    // name, neither log is written.
                    AnalyticsUtils.getCTANameValueForPaymentType(type)?.let { analyticsCtaName ->
                        AnalyticsUtils.logTilesData(
                            paymentOptionsFragment.requireContext(),
                            analyticsCtaName,
                            "Tiles View Clicked",
                            paymentOptionsFragment.analyticsData, pos
                        )
                    }
                    AnalyticsUtils.getCTANameValueForPaymentType(type)?.let { analyticsCtaName ->
                        AnalyticsUtils.logTilesDataForKibana(
                            paymentOptionsFragment.requireContext(),
                            analyticsCtaName,
                            "Tiles View Clicked",
                            pos, paymentOptionsFragment.analyticsData
                        )
                    }
                } else {
                    AnalyticsUtils.logTilesData(paymentOptionsFragment.requireContext(),
                        "Unlock Saved Options", "Tiles View Clicked",
                        paymentOptionsFragment.analyticsData,pos)

                    AnalyticsUtils.logTilesDataForKibana(paymentOptionsFragment.requireContext(),
                        "Unlock Saved Options", "Tiles View Clicked",
                        pos,paymentOptionsFragment.analyticsData)
                }

                // The UPI, wallet/NB and BNPL branches read only the first option detail, so they
                // need at least one entry; UPI and BNPL also cast it to their own option subtype.
                val bankOptions = data.optionDetail
                when (data.type) {

                    // The sheet opens with an empty VPA field, no error, loading off and Next
                    // enabled. The verification listener and the proceed handler share the same
                    // UPIOption, so a VPA stored during verification is the one proceed sends.
                    PaymentType.UPI -> {
                        val option = bankOptions?.get(0)
                        // Stays null when the fragment has no context, in which case no "powered
                        // by UPI" drawable is passed.
                        val poweredByUPI = paymentOptionsFragment.context?.resources?.let { res ->
                            ResourcesCompat.getDrawable(
                                res,
                                R.drawable.powered_by_upi, null
                            )
                        }
                        val upiOption = bankOptions?.get(0) as UPIOption
                        builder.setUpiVpaToShow("")
                            .setUpiErrorMessage(null)
                            .isLoadingEnabled(isEnabled = false)
                            .enableNextBtn(true)
                            .setUpiHint(paymentOptionsFragment.context?.getString(R.string.payu_enter_vpa_id))
                            .setUPIVerificationListener(UpiVerificationListener(paymentOptionsFragment, upiOption))
                            .setOnProceedClickListener(View.OnClickListener { clickedView ->
                                onUpiProceedClicked(paymentOptionsFragment, upiOption, pos, clickedView)
                            })
                            .setPowerdByUPI(poweredByUPI)
                            .setPaymentOption(option)
                            .setValidateListener(paymentOptionsFragment)
                            .setCancelable(true)
                            .build()
                    }
                    // Wallet and netbanking sheets have no verification step: proceed acts
                    // directly on the first option, shown with the mode's sub-text and the
                    // option's image.
                    PaymentType.WALLET, PaymentType.NB -> {
                        val option = bankOptions?.get(0)
                        builder.withL1OptionSubText(data.l1OptionSubText)
                            .setImageUrl(option?.imageURL)
                            .setOnProceedClickListener(View.OnClickListener { clickedView ->
                                onPaymentOptionProceedClicked(paymentOptionsFragment, option, data, pos, clickedView)
                            })
                        builder.setPaymentOption(option)
                            .setValidateListener(paymentOptionsFragment)
                            .setCancelable(true)
                            .build()
                    }
                    PaymentType.BNPL -> {
                        // The mobile-number section is set up only when the view model, its mobile
                        // error message and the option's image URL are all non-null. Loading and
                        // Next are enabled only if the option is already marked eligible; a null
                        // flag counts as not eligible.
                        val option = bankOptions?.get(0) as BnplOption
                        paymentOptionsFragment.activityViewModel?.let { viewModel ->
                            viewModel.mobileErrorMessage?.let { errorMessage ->
                                option.imageURL?.let { imageUrl ->
                                    val isEligible = option.isEligible == true
                                    builder.setMobileError(errorMessage)
                                        .hideSecondaryLayout(showLayout = true)
                                        .isLoadingEnabled(isEnabled = isEligible)
                                        .enableNextBtn(option.isEligible == true)
                                        .setImageUrl(imageUrl)
                                        .setMobileVerificationListener(
                                            BnplVerificationListener(
                                                paymentOptionsFragment,
                                                option
                                            )
                                        )
                                        .setOnProceedClickListener(View.OnClickListener { clickedView ->
                                            onBnplProceedClicked(paymentOptionsFragment, data, pos, clickedView)
                                        })
                                }
                            }
                        }
                        // Runs whether or not the mobile section was configured above, so a BNPL
                        // sheet is always built.
                        builder.setPaymentOption(option)
                            .setValidateListener(paymentOptionsFragment)
                            .setOfferApplyListener(paymentOptionsFragment)
                            .setCancelable(true)
                            .build()
                    }
                    PaymentType.CARD -> {

                        // Cards open a full fragment instead of a sheet; the "initiated_from"
                        // argument marks it as started from the Cards tile.
                        val cardFragment = CardFragment()
                        val bundle = Bundle()
                        bundle.putSerializable("initiated_from", "Cards")
                        cardFragment.arguments = bundle

                        paymentOptionsFragment.activityViewModel?.loadFragment(cardFragment,null,null)
                    }
                    else -> {
                        // Tiles without a handled payment type, such as the saved options tile
                        paymentOptionsFragment.activityViewModel?.unlockSavedOptions(paymentOptionsFragment.requireActivity())
                        // Runs after the unlock call, so the view model learns of the click once
                        // unlocking has been requested with the host activity.
                        paymentOptionsFragment.activityViewModel?.onUnlockSavedOptionsClicked()
                    }
                }
            } else {
                ViewUtils.showNetworkError(it)
            }
        }
    }

    /**
     * Runs on the BNPL sheet's verify action. It stores the typed number on the shared option, so
     * a later proceed carries it, then asks the API layer to check eligibility.
     */
    class BnplVerificationListener(
        private val paymentOptionsFragment: PaymentOptionsFragment,
        private val option: BnplOption
    ) :
        BottomSheetVerificationListener {
        override fun onClick(view: View?, listener: VerificationResultListener) {
            ViewUtils.hideSoftKeyboard(paymentOptionsFragment.requireActivity())
            val number = view?.findViewById<EditText?>(R.id.etPhoneAndUPI)?.text.toString()
            option.phoneNumber = number
            // If no API layer is set, no check is made and the result listener is never called.
            SdkUiInitializer.apiLayer?.verifyEligibilityAPI(
                option,
                BnplEligibilityListener(
                    paymentOptionsFragment,
                    listener
                )
            )
        }

        /**
         * Reads eligibility from the response's first option, which must be a BnplOption. When
         * that option is not eligible (false or null), the response's error message is replaced
         * with the localized not-eligible text before the result is reported.
         */
        class BnplEligibilityListener(
            private val paymentOptionsFragment: PaymentOptionsFragment,
            private val listener: VerificationResultListener
        ) : VerifyServiceListener {
            override fun eligibilityDetails(response: ApiResponse) {
                val bnplOption = response.paymentOptionList?.get(0) as BnplOption
                if (bnplOption.isEligible != true) {
                    response.errorMessage = paymentOptionsFragment.requireContext()
                        .getString(R.string.payu_mobile_not_eligible_error)
                }
                listener.onResult(
                    VerificationResult(
                        status = bnplOption.isEligible == true,
                        errorMessage = response.errorMessage,
                        result = response.successMessage.orEmpty()
                    )
                )
            }

        }
    }

    /**
     * The counterpart of the BNPL listener: an eligible result clears the response's error
     * message, while an ineligible or null result keeps whatever error the response already holds.
     * The status is true only when the flag is exactly true.
     */
    class UpiEligibilityListener(private val listener: VerificationResultListener) : VerifyServiceListener {
        override fun eligibilityDetails(response: ApiResponse) {
            val optionList: java.util.ArrayList<PaymentOption>? = response.paymentOptionList
            // The response's first option is the UPI option that was checked.
            val upiOption = optionList?.get(0) as UPIOption
            if (upiOption.isEligible == true) {
                response.setErrorMessage(null)
            }
            listener.onResult(
                VerificationResult(
                    status = upiOption.isEligible == true,
                    errorMessage = response.errorMessage,
                    result = response.successMessage.orEmpty()
                )
            )
        }

    }

    /**
     * Runs on the UPI sheet's verify action. It hides the keyboard using the clicked view's window
     * token, writes the typed VPA onto the shared option and clears its category, then sends that
     * option for the eligibility check.
     */
    class UpiVerificationListener(
        private val paymentOptionsFragment: PaymentOptionsFragment,
        private val option: UPIOption
    ) :
        BottomSheetVerificationListener {
        override fun onClick(view: View?, listener: VerificationResultListener) {
            ViewUtils.hideSoftKeyboardFromToken(
                paymentOptionsFragment.requireActivity(), view
            )
            val upi = view?.findViewById<EditText?>(R.id.etPhoneAndUPI)?.text.toString()
            option.vpa = upi
            option.category = null
            SdkUiInitializer.apiLayer?.verifyEligibilityAPI(
                option,
                UpiEligibilityListener(listener)
            )
        }

    }

    /**
     * Proceed handlers are kept here and take the fragment explicitly, so the sheet's click
     * lambdas can call them with the values captured at tap time.
     */
    companion object {

        /**
         * Passes the payment model straight to the API layer, whereas the wallet/NB and BNPL
         * handlers skip the update when the model is null. The toolbar is built from the option's
         * additional charge.
         */
        fun onUpiProceedClicked(paymentOptionsFragment: PaymentOptionsFragment, option: UPIOption, position: Int, view: View?){
            ViewUtils.hideSoftKeyboard(paymentOptionsFragment.requireActivity())
            SdkUiInitializer.apiLayer?.let { apiLayer ->
                apiLayer.updatePaymentState(Utils.getPaymentModel(
                    option, null
                )
                    , ViewUtils.getToolbar(paymentOptionsFragment.requireContext(),option.additionalCharge)
                )
            }

            // The CTA name comes from the fixed UPI type, not from the tile's data.
            AnalyticsUtils.getCTANameValueForPaymentType(PaymentType.UPI)
                ?.let { analyticsCtaName ->
                AnalyticsUtils.logTilesData(paymentOptionsFragment.requireContext()
                    , analyticsCtaName, "Tiles Proceed Clicked",paymentOptionsFragment.analyticsData, position)
                AnalyticsUtils.logTilesDataForKibana(
                    paymentOptionsFragment.requireContext(),
                    analyticsCtaName,
                    "Tiles Proceed Clicked", position, paymentOptionsFragment.analyticsData)
                }
        }

        /**
         * If the option is null, or no payment model can be made from it, no payment state is
         * sent; analytics are still logged whenever the tile has a type.
         */
        fun onPaymentOptionProceedClicked(paymentOptionsFragment: PaymentOptionsFragment, option: PaymentOption?, data: PaymentMode, position: Int, view: View?){
            ViewUtils.hideSoftKeyboard(paymentOptionsFragment.requireActivity())
            option?.let { opt ->
                Utils.getPaymentModel(opt, null)?.let { paymentModel ->
                    SdkUiInitializer.apiLayer?.updatePaymentState(
                        paymentModel, ViewUtils.getToolbar(paymentOptionsFragment.requireContext(),opt.additionalCharge)
                    )
                }
            }
            val type = data.type
            if (null != type) {
                AnalyticsUtils.getCTANameValueForPaymentType(type)?.let { analyticsCtaName ->
                    AnalyticsUtils.logTilesData(
                        paymentOptionsFragment.requireContext(),
                        analyticsCtaName,
                        "Tiles Proceed Clicked",
                        paymentOptionsFragment.analyticsData, position
                    )
                    AnalyticsUtils.logTilesDataForKibana(
                        paymentOptionsFragment.requireContext(),
                        analyticsCtaName,
                        "Tiles Proceed Clicked", position, paymentOptionsFragment.analyticsData)
                }
            }
        }

        /**
         * Re-reads the first option from the mode's list instead of the option captured when the
         * sheet was built, and clears its category before building the payment model.
         */
        fun onBnplProceedClicked(paymentOptionsFragment: PaymentOptionsFragment, data: PaymentMode, position: Int, view: View?){
            ViewUtils.hideSoftKeyboard(paymentOptionsFragment.requireActivity())
            data.optionDetail?.get(0)?.category=null
            data.optionDetail?.get(0)?.let { option ->
                Utils.getPaymentModel(option, null)?.let { paymentModel ->
                    SdkUiInitializer.apiLayer?.updatePaymentState(
                        paymentModel, ViewUtils.getToolbar(paymentOptionsFragment.requireContext(),option.additionalCharge)
                    )
                }
            }

            // The CTA name comes from the fixed BNPL type; both sinks are skipped if no name maps
            // to it.
            AnalyticsUtils.getCTANameValueForPaymentType(PaymentType.BNPL)
                ?.let { analyticsCtaName ->
                    AnalyticsUtils.logTilesData(paymentOptionsFragment.requireContext()
                        , analyticsCtaName, "Tiles Proceed Clicked",paymentOptionsFragment.analyticsData, position)
                    AnalyticsUtils.logTilesDataForKibana(
                        paymentOptionsFragment.requireContext(),
                        analyticsCtaName,
                        "Tiles Proceed Clicked", position, paymentOptionsFragment.analyticsData)
                }


        }
    }


}
