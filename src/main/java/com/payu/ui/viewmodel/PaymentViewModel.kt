package com.payu.ui.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.OnCardBinInfoListener
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardScheme
import com.payu.base.models.EMIOption
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentType
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.models.ToolTipModel
import com.payu.ui.model.utils.Utils
import java.util.Calendar

/**
 * Card entry, shared by the card screen and the EMI form: the card number (network from the
 * backend's BIN lookup, or else from its prefix; length by network; Luhn), the expiry (MM/YY, not
 * past), the CVV (4 digits for AMEX, else 3), their errors and tooltips, and the chosen EMI option.
 */
open class PaymentViewModel(application: Application) : AndroidViewModel(application) {
    protected val appContext: Context = application

    val cardNumberLabelText = MutableLiveData(appContext.getString(R.string.payu_card_number))
    val cardNumberError = MutableLiveData<String?>()
    val cardScheme = MutableLiveData<CardScheme?>()
    val cardNumberDisabled = MutableLiveData(false)
    val cardNumberHighlighted = MutableLiveData<Boolean>()
    val offerMessage = MutableLiveData<String?>()
    val selectedEmiOption = MutableLiveData<EMIOption?>()
    val emiSelected = MutableLiveData<Boolean>()
    val expiryHighlighted = MutableLiveData<Boolean>()
    val cvvHighlighted = MutableLiveData<Boolean>()
    val expiryCvvDisabled = MutableLiveData(false)
    val moveFocusToCvv = MutableLiveData<Boolean>()
    val cvvEntryComplete = MutableLiveData<Boolean>()
    val expiryError = MutableLiveData<String?>()
    val cvvError = MutableLiveData<String?>()
    val expiryToolTip = MutableLiveData<ToolTipModel?>()
    val cvvToolTip = MutableLiveData<ToolTipModel?>()
    val toolTipDismissed = MutableLiveData<Boolean>()

    /** The typed card's digits, and what its BIN told. */
    var cardNumber = ""
    var cardBinInfo: CardBinInfo? = null
        private set
    protected var issuer: EMIOption? = null
    var cardToken: String? = null
        private set
    var isCardNumberValid = false
    protected var isExpiryValid = false
    protected var isCvvValid = false
    protected var expiry = ""
    protected var cvv = ""
    protected var paymentType = PaymentType.CARD
    /** A BIN the EMI bank turned down, with its message. */
    protected var rejectedBin: Pair<String, String>? = null
    private var lookedUpBin: String? = null
    private var isCardNumberFocused = false

    private val binListener = object : OnCardBinInfoListener {
        override fun showProgressDialog(showDialog: Boolean) {}

        override fun onError(errorResponse: ErrorResponse) {}

        override fun onCardBinInfo(issuer: EMIOption?) {
            // Drops a reply for a BIN the user has since changed; only the current first six
            // digits are applied. A null issuer also returns here.
            if (issuer?.cardBinInfo?.binNumber != cardNumber.take(6)) return
            this@PaymentViewModel.issuer = issuer
            cardBinInfo = issuer.cardBinInfo
            cardNumberLabelText.value = appContext.getString(
                R.string.payu_card_issuer_label, issuer.bankName, issuer.cardBinInfo?.cardType?.typeName
            )
            // The issuer's logo is fetched for the option set here, until an EMI tenure is chosen.
            if (emiSelected.value != true) selectedEmiOption.value = issuer
            cardScheme.value = issuer.cardBinInfo?.cardScheme
            // Checked again with the backend's scheme, which can change the length expected.
            validateCardNumber()
            onCardIssuerKnown(issuer)
        }
    }

    /** The number as typed, grouped or not: its BIN is looked up once six digits are in. */
    fun onCardNumberChanged(value: String) {
        // Only spaces are stripped; any other character stays in the number.
        cardNumber = value.replace(" ", "")
        val bin = cardNumber.take(6)
        // One lookup per distinct BIN: typing past six digits, or retyping the same six, sends
        // nothing.
        if (bin.length == 6 && bin != lookedUpBin) {
            lookedUpBin = bin
            SdkUiInitializer.getApiLayer()?.getCardBinInfo(bin, binListener)
        } else if (bin.length < 6 && lookedUpBin != null) {
            lookedUpBin = null
            issuer = null
            cardBinInfo = null
            cardNumberLabelText.value = appContext.getString(R.string.payu_card_number)
            cardScheme.value = null
        }
        validateCardNumber()
    }

    fun onCardNumberFocusChanged(hasFocus: Boolean) {
        isCardNumberFocused = hasFocus
        validateCardNumber()
        // A field showing its error keeps the error stroke, focused or not.
        if (cardNumberError.value == null) cardNumberHighlighted.value = hasFocus
    }

    /**
     * The backend's scheme wins. Until it answers, the prefix knows only AMEX (34, 37) and Diners
     * (300-305, 36, 38).
     */
    private fun scheme(): CardScheme? = cardBinInfo?.cardScheme ?: when {
        cardNumber.matches(Regex("^3[47]\\d*")) -> CardScheme.AMEX
        cardNumber.matches(Regex("^3(0[0-5]|[68])\\d*")) -> CardScheme.DINR
        else -> null
    }

    /**
     * For example, 37… needs 15 digits, 36… needs 14, and any other number 16.
     */
    private fun cardLength() = when (scheme()) {
        CardScheme.AMEX -> 15
        CardScheme.DINR -> 14
        else -> 16
    }

    /** A complete number, or any number in a field that was left, shows its error if wrong. */
    private fun validateCardNumber() {
        // A turned-down BIN stays rejected while the number starts with it, whatever its length.
        val rejected = rejectedBin?.takeIf { cardNumber.startsWith(it.first) }
        isCardNumberValid = rejected == null && cardNumber.length == cardLength() && Utils.isValidCardNumber(cardNumber)
        cardNumberError.value = when {
            rejected != null -> rejected.second
            isCardNumberValid || cardNumber.isEmpty() -> null
            // While focused, a short number shows no error. A number at or past full length shows
            // one, and so does any number once the field is left.
            !isCardNumberFocused || cardNumber.length >= cardLength() -> appContext.getString(R.string.payu_invalid_card_number)
            else -> null
        }
        onFieldsChanged()
    }

    fun onExpiryChanged(value: String) {
        expiry = value
        toolTipDismissed.value = true
        validateExpiry(false)
        // Focus moves on only once a full date that has not passed is typed.
        if (isExpiryValid) moveFocusToCvv.value = true
    }

    fun onExpiryFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) validateExpiry(true)
        if (expiryError.value == null) expiryHighlighted.value = hasFocus
    }

    /** MM/YY with a month of 01-12, this month or later. */
    private fun validateExpiry(isLeaving: Boolean) {
        val month = expiry.take(2).toIntOrNull()
        // drop(3) skips the separator, whatever character it is.
        val year = expiry.drop(3).toIntOrNull()
        val now = Calendar.getInstance()
        // Two-digit years are compared directly: if this year ends in 25, then 24 has passed and
        // 99 has not.
        val thisYear = now.get(Calendar.YEAR) % 100
        val complete = expiry.length == 5 && month in 1..12 && year != null
        // Calendar.MONTH counts from zero, hence the +1. A card stays valid through its whole
        // expiry month.
        val expired = complete && (year!! < thisYear || (year == thisYear && month!! < now.get(Calendar.MONTH) + 1))
        isExpiryValid = complete && !expired
        expiryError.value = when {
            expired -> appContext.getString(R.string.payu_card_expired)
            // A short date shows its error only when the field is left; a five-character one shows
            // it at once.
            !isExpiryValid && expiry.isNotEmpty() && (isLeaving || expiry.length == 5) -> appContext.getString(R.string.payu_invalid_expiry)
            else -> null
        }
        onFieldsChanged()
    }

    private fun cvvLength() = if (scheme() == CardScheme.AMEX) 4 else 3

    fun onCvvChanged(value: String) {
        cvv = value
        toolTipDismissed.value = true
        validateCvv(false)
        // Tells the screen the CVV is done: 3 digits, or 4 for AMEX.
        cvvEntryComplete.value = isCvvValid && cvv.length == cvvLength()
    }

    fun onCvvFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) validateCvv(true)
        if (cvvError.value == null) cvvHighlighted.value = hasFocus
    }

    private fun validateCvv(isLeaving: Boolean) {
        // The length follows the current scheme, so 1234 is valid only for AMEX.
        isCvvValid = Utils.isValidNumberFormat(cvv) && cvv.length == cvvLength()
        // While typing, only a CVV that is too long shows an error. A short one waits until the
        // field is left.
        cvvError.value = if (!isCvvValid && cvv.isNotEmpty() && (isLeaving || cvv.length > cvvLength()))
            appContext.getString(R.string.payu_invalid_cvv) else null
        onFieldsChanged()
    }

    open fun onExpiryToolTipClicked() {
        expiryToolTip.value = ToolTipModel(
            appContext.getString(R.string.payu_expiry_date), appContext.getString(R.string.payu_expiry_tool_tip)
        )
    }

    open fun onCvvToolTipClicked() {
        val text = if (scheme() == CardScheme.AMEX) R.string.payu_cvv_tool_tip_amex else R.string.payu_cvv_tool_tip
        cvvToolTip.value = ToolTipModel(appContext.getString(R.string.payu_cvv), appContext.getString(text), R.drawable.payu_cvv)
    }

    fun onPaymentTypeSelected(type: String) {
        // valueOf throws for a name that is not a PaymentType constant.
        paymentType = PaymentType.valueOf(type)
    }

    /** An EMI option chosen for the card (its number, or its token for a saved card); null drops it. */
    fun updateEmiOption(emiOption: EMIOption?, cardNumber: String?, token: String?) {
        // The number is written into the passed option itself.
        emiOption?.cardNumber = cardNumber
        cardToken = token
        selectedEmiOption.value = emiOption
        // Once this is true, BIN replies no longer replace the selected option.
        emiSelected.value = emiOption != null
    }

    /** Any field's validity changed. */
    protected open fun onFieldsChanged() {}

    /** The backend told the card's issuer. */
    protected open fun onCardIssuerKnown(issuer: EMIOption) {}
}
