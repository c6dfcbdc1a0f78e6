/*
 * Connects the card number entry area to a PaymentViewModel, in either the standard layout or the
 * Bajaj layout. The entry area is the input field, its label, the issuer icon, the offer or error
 * line and the camera icon. bindViews must run first: it caches the views, attaches
 * InputFormatWatchers that pass typed text back through onValueChanged, and requests focus.
 * observeViewModel then subscribes the view model's LiveData to observer objects that are given
 * this handler. The companion's extension functions hold the view updates for label, error, offer,
 * dimming, stroke and issuer image, all working on the cached views. Text flows into the view
 * model, and view model state flows back out to the views.
 */
package com.payu.ui.view.fragments.handlers

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.CardScheme
import com.payu.base.models.EMIOption
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.ImageViewUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.MonitoringEditText
import com.payu.ui.view.InputFormatWatcher
import com.payu.ui.view.fragments.InputListener
import com.payu.ui.viewmodel.CardViewModel
import com.payu.ui.viewmodel.PaymentViewModel
import java.util.regex.Pattern

class CardNumberHandler(private val viewModel: PaymentViewModel) : InputListener, View.OnFocusChangeListener {

    /**
     * All view fields stay null until bindViews runs, and each stays null if its id is missing
     * from the layout. Every use goes through safe calls, so a missing view is skipped rather than
     * throwing.
     */
    private var cardNumberLabel: TextView? = null
    private var cardNumberInput: MonitoringEditText? = null
    private var bajajCardInput: EditText? = null
    private var cardNumberLayout: ConstraintLayout? = null
    private var issuerImage: ImageView? = null
    private var offerText: TextView? = null
    private var cardNumberWatcher: InputFormatWatcher? = null
    private var bajajCardWatcher: InputFormatWatcher? = null
    private var cameraImage: ImageView? = null
    /**
     * Written only by setSelectedOption and read by loadIssuerImage as the option whose image is
     * fetched. It can still be null when an image is requested.
     */
    private var selectedOption: PaymentOption? = null

    /**
     * Passed to both watchers as the group-size argument, with the first character of
     * spaceSeparator, a space, as the separator.
     */
    private val cardGroupSize = 5
    private val spaceSeparator = " "

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        viewModel.onCardNumberFocusChanged(hasFocus)
    }

    fun bindViews(root: View, isBajaj: Boolean = false) {
        cardNumberLabel = root.findViewById(R.id.tvCardNumberLabel)
        cardNumberInput = root.findViewById(R.id.et_add_card)
        cardNumberLayout = root.findViewById(R.id.rlCardNumber)
        issuerImage = root.findViewById(R.id.iv_issuer_image)
        offerText = root.findViewById(R.id.tvOfferText)
        cameraImage = root.findViewById(R.id.iv_camera_image)
        bajajCardInput = root.findViewById(R.id.et_bajaj_card_no)

        // Without the flag both fields keep their layout visibility. With it, the Bajaj field
        // replaces the standard field and the issuer icon is hidden.
        if (isBajaj) {
            bajajCardInput?.visibility = View.VISIBLE
            cardNumberInput?.visibility = View.GONE
            issuerImage?.visibility = View.GONE
        }

        // A watcher is built only for a field that was found, so the addTextChangedListener calls
        // below get null for a missing field.
        cardNumberInput?.let { cardNumberWatcher = InputFormatWatcher(it, cardGroupSize, spaceSeparator[0], this) }
        bajajCardInput?.let { bajajCardWatcher = InputFormatWatcher(it, cardGroupSize, spaceSeparator[0], this) }

        cardNumberInput?.addTextChangedListener(cardNumberWatcher)
        bajajCardInput?.addTextChangedListener(bajajCardWatcher)

        // Both fields ask for focus, the Bajaj field last. focusField also opens the soft keyboard
        // on each field that exists.
        focusField(cardNumberInput)
        focusField(bajajCardInput)

        // Only the standard field gets the focus listener, so focus changes on the Bajaj field
        // never reach onCardNumberFocusChanged. The listener is attached after focusField runs,
        // which is why focusField reports the first focus itself.
        cardNumberInput?.onFocusChangeListener = this
    }

    fun observeViewModel(context: Context) {
        // The context must also be a LifecycleOwner, or this cast throws ClassCastException. The
        // later calls reuse the smart-cast context.
        viewModel.cardNumberLabelText.observe(context as LifecycleOwner, ViewStateObserver(this, 0))
        viewModel.cardNumberError.observe(context, ContextObserver(this, context, 0))
        viewModel.cardScheme.observe(context, ViewStateObserver(this, 1))
        viewModel.cardNumberDisabled.observe(context, ViewStateObserver(this, 2))
        viewModel.cardNumberHighlighted.observe(context, ContextObserver(context, this))
        viewModel.selectedEmiOption.observe(context, ViewStateObserver(this, 4))
        viewModel.emiSelected.observe(context, ViewStateObserver(this, 3))
        viewModel.offerMessage.observe(context, ContextObserver(this, context, 2))
    }

    /**
     * Standard card input is validated by the view model. Bajaj input is validated here:
     * whitespace is stripped first, so "1234 5678" is checked as "12345678", and an empty result
     * is always invalid; the number is the view model's card number the payment carries. The cast
     * assumes the view model is a CardViewModel whenever the Bajaj field exists; otherwise it
     * throws ClassCastException.
     */
    override fun onValueChanged(value: String, fieldId: Int) {
        if (fieldId == R.id.et_add_card)
            viewModel.onCardNumberChanged(value)
        else if (fieldId == R.id.et_bajaj_card_no) {
            (viewModel as CardViewModel).apply{
                cardNumberError.value = null
                cardNumber = Pattern.compile("\\s").matcher(value).replaceAll("")
                isCardNumberValid = cardNumber.isNotEmpty() && Utils.isValidBajajcardNumber(cardNumber)
                onValidityChanged(validityState)
            }
        }
    }

    private fun focusField(field: EditText?) {
        field?.requestFocus()
        // The focus listener is not attached yet when bindViews calls this, so the standard
        // field's first focus gain is reported to the view model directly.
        if (field?.id == R.id.et_add_card) viewModel.onCardNumberFocusChanged(true)
        field?.let { ViewUtils.showSoftKeyboard(it) }
    }

    companion object {
        @JvmStatic fun CardNumberHandler.setCardLabel(label: String?) {
            cardNumberLabel?.text = label
        }

        @JvmStatic fun CardNumberHandler.updateCardError(context: Context, error: String?) {
            // Clearing the error gives the primary stroke if the field has focus and the default
            // stroke if not. It also hides the offer line, since that line is where errors are
            // shown.
            if (error == null) {
                if (cardNumberInput?.hasFocus() == true)
                    ViewUtils.updateStrokeColor(
                        context,
                        cardNumberLayout,
                        SdkUiInitializer.getApiLayer()?.config?.primaryColor,
                        R.color.one_payu_colorPrimary
                    )
                else ViewUtils.updateStrokeColor(context, cardNumberLayout)

                offerText?.visibility = View.GONE
            } else {
                // Errors share the offer TextView and are shown in red. A later offer message
                // replaces the error text and sets green.
                ViewUtils.updateStrokeColor(context, cardNumberLayout, R.color.payu_color_de350b)
                offerText?.apply {
                    text = error
                    visibility = View.VISIBLE
                    setTextColor(ContextCompat.getColor(context, R.color.payu_color_de350b))
                }
            }
        }

        @JvmStatic fun CardNumberHandler.showOfferText(context: Context, offer: String?) {
            // A null or empty offer hides the line, and this can also hide an error shown there.
            if (!offer.isNullOrEmpty()) {
                cardNumberLayout?.setBackgroundResource(R.drawable.payu_rounded_corner_image_for_edittext)
                offerText?.text = offer
                offerText?.visibility = View.VISIBLE
                offerText?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.payu_color_36b37e
                    )
                )
            } else offerText?.visibility = View.GONE
        }

        /**
         * Dimming disables the input and camera icon, resets the border, hides the offer line and
         * clears the typed number. Undimming only restores alpha and enabled state and does not
         * bring the text back.
         */
        @JvmStatic fun CardNumberHandler.setInputsDimmed(dim: Boolean) {
            cardNumberInput?.isEnabled = !dim
            cameraImage?.isEnabled = !dim
            // Sets alpha 0.5 when dimmed and 1 otherwise, applied to input, issuer icon, label and
            // camera icon.
            val alpha = if (dim) {
                cardNumberLayout?.setBackgroundResource(R.drawable.payu_rounded_corner_image_for_edittext)
                offerText?.visibility = View.GONE
                cardNumberInput?.text = null
                0.5f
            } else {
                1f
            }
            cardNumberInput?.alpha = alpha
            issuerImage?.alpha = alpha
            cardNumberLabel?.alpha = alpha
            cameraImage?.alpha = alpha
        }

        @JvmStatic fun CardNumberHandler.updateStrokeForValidity(context: Context, isValid: Boolean) {
            if (isValid)
                ViewUtils.updateStrokeColor(
                    context,
                    cardNumberLayout,
                    SdkUiInitializer.getApiLayer()?.config?.primaryColor,
                    R.color.one_payu_colorPrimary
                )
            else
                ViewUtils.updateStrokeColor(context, cardNumberLayout)
        }

        @JvmStatic fun CardNumberHandler.loadIssuerImage(cardScheme: CardScheme?) {
            // Only whether the scheme is null matters here. The fetched image is picked from
            // selectedOption, with the placeholder drawable passed as the fallback.
            if (cardScheme != null) {
                val imageParam =
                    ImageParam(selectedOption, true, R.drawable.payu_cards_placeholder)
                SdkUiInitializer.getApiLayer()?.getImageForPaymentOption(
                    imageParam,
                    object : OnFetchImageListener {
                        override fun onImageGenerated(imageDetails: ImageDetails?) {
                            ImageViewUtils.setImage(issuerImage, imageDetails)
                        }
                    })
            } else issuerImage?.setImageResource(R.drawable.payu_cards_placeholder)
        }

        @JvmStatic fun CardNumberHandler.setSelectedOption(option: EMIOption?) {
            selectedOption = option
        }

        @JvmStatic fun CardNumberHandler.onEmiToggled(isEmi: Boolean) {
            // A false value does nothing, so leaving EMI sends no payment type and keeps the
            // current background.
            if (isEmi) {
                cardNumberLayout?.setBackgroundResource(R.drawable.payu_rounded_corner_image_for_edittext)
                viewModel.onPaymentTypeSelected("EMI")
            }
        }
    }
}
