/*
 * Connects the expiry and CVV fields, their labels, error lines and tooltip icons to a
 * PaymentViewModel. Call bindViews before observeViewModel. bindViews caches the views and
 * attaches the watchers, focus listener and tooltip clicks. Watchers send typed text to
 * onValueChanged, which routes it by field id to the view model's expiry or CVV handler. Going the
 * other way, the LiveData observers call the private companion extensions to set strokes, error
 * lines, dimming, focus moves, keyboard hiding and tooltips. Every view reference stays null until
 * bindViews, and each update skips views that are missing.
 */
package com.payu.ui.view.fragments.handlers

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.models.ToolTipModel
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.view.InputFormatWatcher
import com.payu.ui.view.fragments.InputListener
import com.payu.ui.viewmodel.PaymentViewModel

/**
 * Handles the expiry and CVV fields as one pair. A single focus listener serves both and tells
 * each field's focus callback about its own field.
 */
class ExpiryCvvHandler(private val viewModel: PaymentViewModel) : InputListener,
    View.OnFocusChangeListener {

    private var expiryInput: EditText? = null
    private var cvvInput: EditText? = null
    private var expiryWatcher: InputFormatWatcher? = null
    private var cvvWatcher: InputFormatWatcher? = null
    private var cvvLayout: ConstraintLayout? = null
    private var expiryLayout: ConstraintLayout? = null
    private var cvvErrorText: TextView? = null
    private var expiryErrorText: TextView? = null
    private var cvvLabel: TextView? = null
    private var expiryLabel: TextView? = null
    private var expiryToolTipIcon: ImageView? = null
    private var cvvToolTipIcon: ImageView? = null

    /**
     * These are the expiry watcher's separator and group-size arguments. The CVV watcher uses its
     * own literal values.
     */
    private val expirySeparator = '/'
    private val expiryGroupSize = 3
    /**
     * The view that fired decides which field's focus callback is told.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (view?.id == R.id.etExpiry) viewModel.onExpiryFocusChanged(hasFocus)
        else if (view?.id == R.id.etCvv) viewModel.onCvvFocusChanged(hasFocus)
    }

    fun bindViews(root: View) {
        expiryInput = root.findViewById(R.id.etExpiry)
        cvvInput = root.findViewById(R.id.etCvv)
        cvvLayout = root.findViewById(R.id.rlCvv)
        expiryLayout = root.findViewById(R.id.rlExpiry)
        cvvErrorText = root.findViewById(R.id.tvErrorCvv)
        expiryErrorText = root.findViewById(R.id.tvErrorExpiry)
        cvvLabel = root.findViewById(R.id.tvCvv)
        expiryLabel = root.findViewById(R.id.tvExpiry)
        expiryToolTipIcon = root.findViewById(R.id.ivToolTipExpiry)
        cvvToolTipIcon = root.findViewById(R.id.ivToolTipCvv)

        // The CVV watcher is created with a NUL separator, unlike expiry's '/'. The length 6 is
        // passed in the same argument position that expiry uses for expiryGroupSize.
        cvvInput?.let { cvvWatcher = InputFormatWatcher(it, 6, Character.MIN_VALUE, this) }
        expiryInput?.let { expiryWatcher = InputFormatWatcher(it, expiryGroupSize, expirySeparator, this) }

        // A field missing from the layout gets no watcher, focus listener or tooltip click. Its
        // events then never reach the view model.
        expiryInput?.addTextChangedListener(expiryWatcher)
        cvvInput?.addTextChangedListener(cvvWatcher)
        expiryInput?.onFocusChangeListener = this
        cvvInput?.onFocusChangeListener = this

        // Clicks only notify the view model. The tooltip itself appears later, when expiryToolTip
        // or cvvToolTip emits a model.
        expiryToolTipIcon?.setOnClickListener { viewModel.onExpiryToolTipClicked() }
        cvvToolTipIcon?.setOnClickListener { viewModel.onCvvToolTipClicked() }
    }

    /**
     * The activity must be a LifecycleOwner, or this cast throws ClassCastException. Each
     * observer's lifetime follows the activity's lifecycle.
     */
    fun observeViewModel(activity: Activity) {
        viewModel.expiryHighlighted.observe(activity as LifecycleOwner, Observer { updateExpiryStroke(activity, it) })
        viewModel.cvvHighlighted.observe(activity, Observer { updateCvvStroke(activity, it) })
        viewModel.expiryCvvDisabled.observe(activity, Observer { setInputsDimmed(it) })
        viewModel.moveFocusToCvv.observe(activity, Observer { focusCvvOnEnable(it) })
        viewModel.cvvEntryComplete.observe(activity, Observer { hideKeyboardOnComplete(it) })
        viewModel.expiryError.observe(activity, Observer { showExpiryError(activity, it) })
        viewModel.cvvError.observe(activity, Observer { showCvvError(activity, it) })
        // Observed without acting on the value
        viewModel.selectedEmiOption.observe(activity, Observer { })
        viewModel.expiryToolTip.observe(activity, Observer { showExpiryToolTip(activity, it) })
        viewModel.cvvToolTip.observe(activity, Observer { showCvvToolTip(activity, it) })
        viewModel.toolTipDismissed.observe(activity, Observer { hideToolTip(it) })
    }

    /**
     * Any other field id is ignored, so only the two watchers created in bindViews lead to view
     * model calls.
     */
    override fun onValueChanged(value: String, fieldId: Int) {
        if (fieldId == R.id.etCvv)
            viewModel.onCvvChanged(value)
        else if (fieldId == R.id.etExpiry)
            viewModel.onExpiryChanged(value)
    }

    companion object {
        /**
         * A false value leaves focus where it is. Gaining focus here also reaches
         * onCvvFocusChanged through onFocusChange.
         */
        private fun ExpiryCvvHandler.focusCvvOnEnable(enabled: Boolean) {
            if (enabled) cvvInput?.requestFocus()
        }

        /**
         * Clearing focus after hiding the keyboard also sends focus-lost to the CVV focus callback
         * through onFocusChange.
         */
        private fun ExpiryCvvHandler.hideKeyboardOnComplete(isComplete: Boolean) {
            if (isComplete) {
                cvvInput?.let { ViewUtils.hideSoftKeyboard(it) }
                cvvInput?.clearFocus()
            }
        }

        /**
         * Dimming changes the enabled state, background and alpha but keeps the typed text. The
         * tooltip icons stay clickable, and undimming does not restore the background set here.
         */
        private fun ExpiryCvvHandler.setInputsDimmed(dimmed: Boolean) {
            cvvInput?.isEnabled = !dimmed
            expiryInput?.isEnabled = !dimmed
            // Sets 0.5 alpha when dimmed and 1.0 otherwise, applied to both inputs and both
            // labels.
            if (dimmed) {
                cvvLayout?.setBackgroundResource(R.drawable.payu_rounded_corner_image_for_edittext)
                expiryLayout?.setBackgroundResource(R.drawable.payu_rounded_corner_image_for_edittext)
                cvvInput?.alpha = 0.5f
                expiryInput?.alpha = 0.5f
                cvvLabel?.alpha = 0.5f
                expiryLabel?.alpha = 0.5f
            } else {
                cvvInput?.alpha = 1.0f
                expiryInput?.alpha = 1.0f
                cvvLabel?.alpha = 1.0f
                expiryLabel?.alpha = 1.0f
            }
        }

        private fun ExpiryCvvHandler.updateExpiryStroke(activity: Activity, isValid: Boolean) {
            // A highlighted field gets the primary stroke and its error line is hidden. Otherwise
            // the field only returns to the default stroke, and any visible error text stays.
            if (isValid) {
                ViewUtils.updateStrokeColor(
                    activity,
                    expiryLayout,
                    SdkUiInitializer.getApiLayer()?.config?.primaryColor,
                    R.color.one_payu_colorPrimary
                )
                expiryErrorText?.visibility = View.GONE
            } else ViewUtils.updateStrokeColor(activity, expiryLayout)
        }

        private fun ExpiryCvvHandler.updateCvvStroke(activity: Activity, isValid: Boolean) {
            if (isValid) {
                ViewUtils.updateStrokeColor(
                    activity,
                    cvvLayout,
                    SdkUiInitializer.getApiLayer()?.config?.primaryColor,
                    R.color.one_payu_colorPrimary
                )
                cvvErrorText?.visibility = View.GONE
            } else ViewUtils.updateStrokeColor(activity, cvvLayout)
        }

        private fun ExpiryCvvHandler.showExpiryError(activity: Activity, error: String?) {
            // Clearing the error always sets the default stroke, even if the field has focus. A
            // later highlight emission can turn the stroke back to primary.
            if (error == null) {
                ViewUtils.updateStrokeColor(activity, expiryLayout)
                expiryErrorText?.visibility = View.GONE
            } else {
                ViewUtils.updateStrokeColor(activity, expiryLayout, R.color.payu_color_de350b)
                expiryErrorText?.visibility = View.VISIBLE
                expiryErrorText?.text = error
            }
        }

        private fun ExpiryCvvHandler.showCvvError(activity: Activity, error: String?) {
            if (error == null) {
                ViewUtils.updateStrokeColor(activity, cvvLayout)
                cvvErrorText?.visibility = View.GONE
            } else {
                // The error keeps a red stroke until a null error or a highlight emission replaces
                // it.
                ViewUtils.updateStrokeColor(activity, cvvLayout, R.color.payu_color_de350b)
                cvvErrorText?.visibility = View.VISIBLE
                cvvErrorText?.text = error
            }
        }

        /**
         * This takes no handler receiver: hiding goes through ViewUtils and does not use either
         * icon.
         */
        private fun hideToolTip(hide: Boolean) {
            if (hide) ViewUtils.hideToolTip()
        }

        /**
         * A null model shows nothing. Expiry uses a text tooltip anchored on its icon, and CVV
         * uses an image tooltip.
         */
        private fun ExpiryCvvHandler.showExpiryToolTip(activity: Activity, errorMsg: ToolTipModel?) {
            errorMsg?.let {
                ViewUtils.showTextToolTip(
                    activity,
                    expiryToolTipIcon,
                    null,
                    it
                )
            }
        }

        private fun ExpiryCvvHandler.showCvvToolTip(activity: Activity, errorMsg: ToolTipModel?) {
            errorMsg?.let {
                ViewUtils.showImageToolTip(
                    activity,
                    cvvToolTipIcon,
                    null,
                    it
                )
            }
        }
    }
}
