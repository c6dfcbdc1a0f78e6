/*
 * Shows the user's saved payment options in a list and lets them delete one after confirming in a
 * bottom sheet. The list arrives in the fragment arguments under "PayUSavedCards" and is handed to
 * a SavedOptionsViewModel. observeViewModels subscribes to that view model's progress, error, list
 * and delete-result LiveData. A delete tap stores the option and position, then opens a sheet that
 * getInflatedView fills by payment type. Confirming calls the API layer's deleteSavedOption, and
 * the outcome is forwarded to the shared ActivityViewModel.
 */
package com.payu.ui.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.BnplOption
import com.payu.base.models.CardOption
import com.payu.base.models.ErrorResponse
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.SavedOptionsListAdapter
import com.payu.ui.model.managers.NetworkManager
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.viewmodel.ActivityViewModel
import com.payu.ui.viewmodel.Event
import com.payu.ui.viewmodel.SavedOptionsViewModel
import com.payu.ui.viewmodel.ViewModelFactory
import java.util.ArrayList
import java.util.HashMap

/**
 *
 *  SavedOptionsFragment class used for displaying the saved cards of the user to enable
 *  selection or deletion of a card.
 */
class SavedOptionsFragment : Fragment(), RoundedCornerBottomSheet.OnBottomSheetListener,
    SavedOptionsListAdapter.SavedOptionsListener {

    /**
     * Stays null when the activity is finishing or destroyed, or when no saved list was passed.
     * Every later use is a safe call, so in that case nothing is observed and deletes are not
     * sent.
     */
    private var savedOptionsViewModel: SavedOptionsViewModel? = null
    /**
     * Activity-scoped view model shared with the host; onDeleteCompleted writes the deletion
     * outcome into it.
     */
    private var activityViewModel: ActivityViewModel? = null

    /**
     * The initial empty list is replaced in onCreate whenever arguments exist, and becomes null if
     * the "PayUSavedCards" key is absent.
     */
    private var savedCards: ArrayList<PaymentMode>? = ArrayList()

    //bottomsheet
    private var bottomSheet: RoundedCornerBottomSheet? = null
    /**
     * Bound in onViewCreated; showSavedCards sets its layout manager and adapter on each list
     * emission.
     */
    private var savedOptionsRecycler: RecyclerView? = null

    //Details of selected card
    private var selectedOption: PaymentOption? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The same key is reused when building the view model factory's data map, so both must
            // match.
            savedCards = it.getParcelableArrayList("PayUSavedCards")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(
            R.layout.layout_saved_options, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        savedOptionsRecycler = view.findViewById<RecyclerView>(R.id.rcvSavedOptions)

        // Throws when the fragment has no activity, so everything after this line can assume the
        // activity exists.
        activityViewModel = activity?.let { ViewModelProvider(it).get(ActivityViewModel::class.java) }
            ?: throw Exception("Invalid Activity")

        // Builds the view model only while the activity is alive and the saved list is non-null;
        // otherwise the screen stays empty.
        if (activity != null && activity?.isFinishing != true && activity?.isDestroyed != true) {
            savedCards?.let {
                val dataHashMap = HashMap<String, Any>()
                dataHashMap["PayUSavedCards"] = it
                // The factory receives the saved list under the same "PayUSavedCards" key read
                // from the arguments.
                val viewModelFactory = ViewModelFactory(activity?.application, dataHashMap)

                // Get the ViewModel
                savedOptionsViewModel =
                    ViewModelProvider(this, viewModelFactory)[SavedOptionsViewModel::class.java]
            }
        }
        // Must run after the view model is created; on the first launch, skipping it would leave
        // every LiveData unobserved. Observers use viewLifecycleOwner, so they are removed when
        // the view is destroyed.
        observeViewModels()
    }

    /**
     *  Observe data received from ViewModel, via Observer.
     */
    private fun observeViewModels() {
        savedOptionsViewModel?.progressEvent?.observe(viewLifecycleOwner, this::handleProgressEvent)

        //Showing any error messages to the user
        savedOptionsViewModel?.errorResponse?.observe(viewLifecycleOwner, this::showError)

        savedOptionsViewModel?.let {
            //Displaying the list of saved cards to the user.
            it.savedOptionsList?.observe(viewLifecycleOwner, this::showSavedCards)
            // Each delete outcome emitted here hides the progress dialog and is passed on to the
            // activity view model.
            it.deleteResult?.observe(
                viewLifecycleOwner,
                { deleteData -> onDeleteCompleted(deleteData) },
            )
        }
    }

    /**
     * Shows a confirmation bottom sheet for deleting the selected saved option.
     */
    override fun onDeleteClicked(position: Int, option: PaymentOption) {
        // Kept in a field because getInflatedView and the Yes handler read it later; it is set
        // before the sheet is shown.
        selectedOption = option
        //Creating new object of bottom sheet
        bottomSheet = RoundedCornerBottomSheet.newInstance(R.layout.layout_delete_saved_option)
        bottomSheet?.show(requireActivity().supportFragmentManager, "savedCardBottomSheet")
        bottomSheet?.setListener(this@SavedOptionsFragment)
        // The tapped row's position is stored on the view model, which the Yes handler later
        // passes to deleteSavedOption.
        savedOptionsViewModel?.selectedPosition = position
    }

    /**
     *  Used for triggering respective actions corresponding to the click events in the bottom sheet.
     */
    override fun getInflatedView(view: View, bottomSheet: RoundedCornerBottomSheet) {
        val tvYes = view.findViewById<TextView>(R.id.tvYes)
        val btnNo = view.findViewById<Button>(R.id.btnNo)
        val ivSavedCardIssuerIcon = view.findViewById<ImageView>(R.id.ivCardIssuerIcon)
        val tvBankName = view.findViewById<TextView>(R.id.tvBankName)
        val tvCardNumber = view.findViewById<TextView>(R.id.tvCardNumber)
        // Applies the configured primary and text colors to the No button, with
        // one_payu_colorPrimary passed as the fallback resource.
        ViewUtils.updateBackgroundColor(requireContext(), btnNo, SdkUiInitializer.getApiLayer()?.config?.primaryColor, R.color.one_payu_colorPrimary)
        ViewUtils.updateButtonTextColor(btnNo, SdkUiInitializer.getApiLayer()?.config?.baseTextColor)

        var imageParam: ImageParam? = null
        selectedOption?.paymentType?.let {
            when (it) {
                PaymentType.CARD -> {
                    // A safe cast, so a CARD-typed option that is not a CardOption leaves the text
                    // empty and imageParam null instead of crashing.
                    val cardOption = selectedOption as? CardOption
                    // The bank line is written only when bankName is non-empty and not the literal
                    // text "null". For example, bankName "Alpha" with typeName "CREDIT" shows
                    // "Alpha CREDIT".
                    if (!cardOption?.bankName.isNullOrEmpty() && !cardOption?.bankName.equals("null", ignoreCase = true)) tvBankName.text = cardOption?.bankName + " " + cardOption?.cardBinInfo?.cardType?.typeName
                    tvCardNumber.text = cardOption?.cardNumber
                    imageParam = cardOption?.let {
                        ImageParam(
                            it,
                            true,
                            R.drawable.payu_cards_placeholder,
                        )
                    }
                }

                PaymentType.UPI, PaymentType.UPI_INTENT -> {
                    // A hard cast: a UPI-typed option that is not a UPIOption throws
                    // ClassCastException here.
                    val upiOption = selectedOption as UPIOption
                    tvCardNumber.text = upiOption.vpa
                    tvBankName.text = upiOption.bankName
                    imageParam = ImageParam(
                        upiOption,
                        false,
                        R.drawable.payu_upi,
                    )
                }

                PaymentType.NB -> {
                    val tvCardNumberText: CharSequence = requireContext().getString(R.string.payu_pay_using_nb_text)
                    tvCardNumber.text = tvCardNumberText
                    // trim removes the leading space when bankName is null or empty, leaving only
                    // the netbanking label.
                    tvBankName.text = (selectedOption?.bankName.orEmpty() + " " +  requireContext().getString(R.string.payu_netbanking)).trim()
                    imageParam = selectedOption?.let { option ->
                        ImageParam(
                            option,
                            false,
                            R.drawable.payu_netbanking,
                        )
                    }
                }

                PaymentType.WALLET -> {
                    tvCardNumber.text = requireContext().getString(R.string.pay_using_wallet_text)
                    tvBankName.text = (selectedOption?.bankName.orEmpty() + " " +  requireContext().getString(R.string.payu_wallet)).trim()
                    imageParam = selectedOption?.let { option ->
                        ImageParam(
                            option,
                            false,
                            R.drawable.payu_wallet,
                        )
                    }
                }

                PaymentType.BNPL -> {
                    // A hard cast like the UPI branch; the wallet drawable is used as the BNPL
                    // placeholder.
                    val bnplOption = selectedOption as BnplOption
                    tvCardNumber.text = bnplOption.phoneNumber
                    tvBankName.text = bnplOption.bankName
                    imageParam = ImageParam(
                        bnplOption,
                        false,
                        R.drawable.payu_wallet,
                    )
                }
                else -> {
                    // Do Nothing
                }
            }
        }
        // The icon is fetched only when a branch built an imageParam; other payment types keep the
        // layout's default image.
        imageParam?.let { fetchImageParam ->
            SdkUiInitializer.getApiLayer()?.getImageForPaymentOption(fetchImageParam, ImageFetchListener(ivSavedCardIssuerIcon))
        }
        tvYes.setOnClickListener {
            // The local copy lets the compiler smart-cast the option to non-null inside the check
            // below.
            val selectedOption = selectedOption
            if (ViewUtils.isInternetAvailable(requireContext())) {
                ViewUtils.dismissSnackBar()
                // The delete request is made only when an option was selected.
                if (selectedOption != null) {
                    val vaultModel =
                        Utils.getGlobalVaultStoredUserToken(requireActivity().applicationContext)
                    // Only the second element of the stored vault pair is used; a null token
                    // becomes an empty string.
                    val token = vaultModel.second
                    // Writes to the same object as the local copy, so the token is set on the
                    // option before it is sent for deletion.
                    this.selectedOption?.setPhoneNumber(token ?: "")
                    // Nothing is sent when the view model was never created.
                    selectedOption.let { option -> savedOptionsViewModel?.let { viewModel -> SdkUiInitializer.getApiLayer()?.deleteSavedOption(option, viewModel) } }
                }
            } else {
                // Registers the network receiver and shows a no-internet snackbar; no delete
                // request is sent in this case.
                NetworkManager.registerReceiver(requireContext().applicationContext)
                ViewUtils.showSnackBar(
                    resources.getString(R.string.payu_no_internet_connection),
                    R.drawable.payu_no_internet,
                    activity,
                )
            }
            // Dismisses the sheet passed to this callback, whether or not a delete was sent.
            bottomSheet.dismiss()
        }

        // Dismiss the bottom sheet without deleting
        btnNo.setOnClickListener { this.bottomSheet?.dismiss() }
    }

    /**
     * Shows the list of saved cards to the user.
     */
    private fun showSavedCards(savedCard: ArrayList<*>?) {
        // A new layout manager and adapter are set on every emission, so each emission replaces
        // the whole list.
        savedOptionsRecycler?.layoutManager = LinearLayoutManager(context)
        val cardList = ArrayList<PaymentMode>()
        (savedCard as ArrayList<PaymentMode>?)?.forEach {
            // SODEXO and CLOSED_LOOP_WALLET entries are left out; the list is rebuilt from the
            // emitted list on every emission.
            if (it.getType() != PaymentType.SODEXO && it.getType() != PaymentType.CLOSED_LOOP_WALLET) {
                // Only entries that are neither SODEXO nor CLOSED_LOOP_WALLET reach the adapter.
                cardList.add(it)
            }
        }
        // This fragment is the adapter's listener, so row delete taps arrive at onDeleteClicked.
        val adapter = SavedOptionsListAdapter(
            cardList,
            this,
        )
        savedOptionsRecycler?.adapter = adapter
    }

    private fun showError(errorResponse: ErrorResponse) {
        // Error messages from the view model appear as a snackbar with the error icon.
        ViewUtils.showSnackBar(errorResponse.errorMessage, R.drawable.payu_error, activity)
    }

    /**
     *  Used for handling the progress bar for delete transaction.
     */
    private fun handleProgressEvent(event: Event<*>) {
        // Shows the dialog only when the event content is exactly true; false or null hides it.
        if (event.contentIfNotHandled == true) {
            ViewUtils.showProgressDialog(context)
        } else {
            ViewUtils.hideProgressDialog()
        }
    }

    /**
     * Will be called when the delete transaction had been completed. Hides the progress dialog
     * and notifies the activity view model.
     */
    private fun onDeleteCompleted(isDeleted: Boolean?) {
        // Hides the dialog here even if the progress event has not turned it off yet.
        ViewUtils.hideProgressDialog()
        activityViewModel?.let {
            // A null result is recorded as false, so observers of savedOptionDeleted always
            // receive a non-null Boolean.
            it.savedOptionDeleted.value = isDeleted == true
        }
    }

    /**
     * These three bottom-sheet callbacks are required by the listener interface and have no effect
     * here.
     */
    override fun bottomSheetAttach() {}

    override fun bottomSheetDetach() {}

    override fun handleBottomSheetClose() {}

    /**
     * Empty companion object; it declares no members.
     */
    companion object
}
