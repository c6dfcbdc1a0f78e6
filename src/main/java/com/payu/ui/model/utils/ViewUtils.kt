/*
 * Holds the checkout screens' view helpers, plus three pieces of state in the object: at most one
 * snackbar view, one progress dialog and one tooltip popup, each put up and taken down by its own
 * show and hide pair. A snackbar is a TextView added to the bottom of the activity's content
 * frame, and showing one first removes the previous one. The colour helpers take an optional
 * colour string from the config and fall back to a colour resource. attachViewTreeListener returns
 * its listener so the caller can later pass it, with the same layout view, to
 * removeViewTreeListener.
 */
package com.payu.ui.model.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.payu.base.models.PayuToolbar
import com.payu.ui.R
import com.payu.ui.model.models.ToolTipModel

/**
 * View helpers of the checkout screens: connectivity, the snackbar and progress dialog (one of
 * each at a time), keyboard, colours from the merchant config, and the saved-cards heights.
 */
object ViewUtils {
    /**
     * Kept so the next showSnackBar or dismissSnackBar can take this view out of the content frame
     * it was added to.
     */
    private var snackBar: TextView? = null
    /**
     * Non-null only between showProgressDialog and hideProgressDialog.
     */
    private var progressDialog: Dialog? = null
    private var savedCardHeight: Int? = 0
    private var savedCardHeightWithAddCard: Int? = 0

    fun isInternetAvailable(context: Context?): Boolean {
        // A null context or a missing service leaves manager null, which the line below turns into
        // false.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // Comparing with true maps a null anywhere in the chain to false, for example when there
        // is no active network.
        return manager?.activeNetworkInfo?.isConnected == true
    }

    fun showNetworkError(activity: Activity) {
        showSnackBar(activity.getString(R.string.payu_no_internet_connection), R.drawable.payu_no_internet, activity)
    }

    fun showSnackBar(message: String?, icon: Int?, activity: Activity?) {
        showSnackBar(message, icon, activity, R.color.payu_color_ffffff)
    }

    /** Shows the message at the bottom of the activity's content, with the icon before it. */
    fun showSnackBar(message: String?, icon: Int?, activity: Activity?, colorRes: Int) {
        // Removing the old bar first keeps one bar on screen, so a network error shown over
        // another message replaces it.
        dismissSnackBar()
        // With a null activity the call returns here, after the old bar is already gone;
        // android.R.id.content is a FrameLayout, so the FrameLayout params below with
        // Gravity.BOTTOM pin the bar to its bottom edge.
        val content = activity?.findViewById<ViewGroup>(android.R.id.content) ?: return
        val bar = TextView(activity)
        bar.id = R.id.payu_snackbar
        bar.text = message
        bar.setTextColor(ContextCompat.getColor(activity, R.color.payu_color_text))
        bar.setBackgroundColor(ContextCompat.getColor(activity, colorRes))
        // The icon goes in the start slot, and the zeros leave the other three sides without a
        // drawable.
        icon?.let { bar.setCompoundDrawablesRelativeWithIntrinsicBounds(it, 0, 0, 0) }
        content.addView(bar, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        snackBar = bar
    }

    fun dismissSnackBar() {
        // The bar is removed from whatever group holds it; a bar that was already detached is just
        // forgotten.
        snackBar?.let { (it.parent as? ViewGroup)?.removeView(it) }
        snackBar = null
    }

    fun showProgressDialog(context: Context?) {
        // While a dialog is showing, a second call keeps that dialog instead of stacking another
        // one.
        if (context == null || progressDialog?.isShowing == true) return
        progressDialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            // Back cannot close it, so only hideProgressDialog takes it down.
            setCancelable(false)
            show()
        }
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun hideSoftKeyboard(activity: Activity?) {
        activity ?: return
        // With no focused view, nothing is hidden.
        hideSoftKeyboardFromToken(activity, activity.currentFocus)
    }

    fun hideSoftKeyboard(view: View) {
        hideSoftKeyboardFromToken(view.context, view)
    }

    fun hideSoftKeyboardFromToken(context: Context, view: View?) {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // The view's window token names the window whose keyboard is hidden; flag 0 hides it
        // however it was opened.
        view?.let { manager?.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    fun showSoftKeyboard(view: View) {
        // showSoftInput acts on the focused view, so focus is requested first.
        view.requestFocus()
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        manager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** The amount line for the payment screen: the payment amount plus the option's charge. */
    fun getToolbar(context: Context, additionalCharge: Double?): PayuToolbar {
        return PayuToolbar(context.getString(R.string.payu_pay_now), additionalCharge)
    }

    /**
     * Accepts strings such as "#RRGGBB" or "#AARRGGBB"; a null string uses the resource, and a
     * string parseColor cannot read throws IllegalArgumentException to the caller.
     */
    private fun color(context: Context, color: String?, defaultRes: Int): Int =
        color?.let { Color.parseColor(it) } ?: ContextCompat.getColor(context, defaultRes)

    fun updateTextColor(context: Context, view: TextView?, color: String?, defaultRes: Int) {
        view?.setTextColor(color(context, color, defaultRes))
    }

    fun updateBackgroundColor(context: Context, view: View?, color: String?, defaultRes: Int) {
        // A tint recolours the existing background drawable and keeps its shape and corners.
        view?.backgroundTintList = ColorStateList.valueOf(color(context, color, defaultRes))
    }

    fun updateButtonTextColor(button: Button?, color: String?) {
        // A null colour leaves the button as it is, whereas updateTextColor falls back to a
        // resource.
        color?.let { button?.setTextColor(Color.parseColor(it)) }
    }

    fun updateStrokeColor(context: Context, view: View?, color: String?, defaultRes: Int) {
        // Replaces the whole background with a rectangle that has a 2 px stroke and no fill, so
        // any earlier fill or corners are lost.
        view?.background = GradientDrawable().apply { setStroke(2, color(context, color, defaultRes)) }
    }

    fun updateStrokeColor(context: Context, view: View?, colorRes: Int) {
        updateStrokeColor(context, view, null, colorRes)
    }

    fun changeProgressBarColor(progressBar: ProgressBar?, color: String?) {
        // Only the indeterminate spinner is tinted; a null colour leaves it unchanged.
        color?.let { progressBar?.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(it)) }
    }

    fun enableView(view: View?) {
        view?.isEnabled = true
        // The alpha of 1 against 0.5 in disableView is the visible sign of the enabled state,
        // while isEnabled stops clicks.
        view?.alpha = 1f
    }

    fun disableView(view: View?) {
        view?.isEnabled = false
        view?.alpha = 0.5f
    }

    fun setSavedCardHeight(height: Int?) {
        savedCardHeight = height
    }

    fun setSavedCardHeightWithAddCard(height: Int?) {
        savedCardHeightWithAddCard = height
    }

    fun getDrawable(context: Context, drawableRes: Int): Drawable? = ContextCompat.getDrawable(context, drawableRes)

    // Net-banking / wallet screens.
    /** The keyboard for the view that has the focus in the activity. */
    fun showSoftKeyboard(activity: Activity) {
        // With no focused view in the activity, nothing happens.
        activity.currentFocus?.let { showSoftKeyboard(it) }
    }

    /** A short shake that draws the eye to a message. */
    fun shakeAnimationInView(view: View?) {
        // Moves 12 px right and back; the run plays 6 times at 60 ms, so 360 ms in all, and
        // because REVERSE alternates direction, the sixth pass ends where the view started.
        view?.startAnimation(TranslateAnimation(0f, 12f, 0f, 0f).apply {
            duration = 60
            repeatMode = Animation.REVERSE
            repeatCount = 5
        })
    }

    // Card and EMI screens: the default field stroke, field tooltips, the form's overlay.
    private var toolTip: PopupWindow? = null

    fun updateStrokeColor(context: Context, view: View?) {
        // The default field stroke, with no colour string.
        updateStrokeColor(context, view, null, R.color.payu_color_8f9dbd)
    }

    /** A field's help under its icon: title and text. */
    fun showTextToolTip(activity: Activity, anchor: View?, onDismiss: PopupWindow.OnDismissListener?, model: ToolTipModel) {
        showToolTip(activity, anchor, onDismiss, model, false)
    }

    /** A field's help with its picture (where on the card to look). */
    fun showImageToolTip(activity: Activity, anchor: View?, onDismiss: PopupWindow.OnDismissListener?, model: ToolTipModel) {
        showToolTip(activity, anchor, onDismiss, model, true)
    }

    private fun showToolTip(activity: Activity, anchor: View?, onDismiss: PopupWindow.OnDismissListener?, model: ToolTipModel, withImage: Boolean) {
        // A null anchor shows nothing and leaves any open tooltip in place.
        anchor ?: return
        // Dismissing the previous popup runs its own dismiss listener before the new one appears.
        hideToolTip()
        val content = activity.layoutInflater.inflate(R.layout.payu_tool_tip, null)
        content.findViewById<TextView>(R.id.tvToolTipTitle).text = model.title
        content.findViewById<TextView>(R.id.tvToolTipText).text = model.message
        val image = content.findViewById<ImageView>(R.id.ivToolTipImage)
        // The image stays hidden for the text variant or when the model has no image.
        if (withImage && model.image != null) image.setImageResource(model.image) else image.visibility = View.GONE
        toolTip = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // A touch outside closes the popup, which fires onDismiss.
            isOutsideTouchable = true
            setOnDismissListener(onDismiss)
            showAsDropDown(anchor)
        }
    }

    fun hideToolTip() {
        toolTip?.dismiss()
        toolTip = null
    }

    /** Keeps the overlay as tall as the form while the form's layout changes (keyboard shown). */
    fun attachViewTreeListener(layout: View?, overlay: View?): ViewTreeObserver.OnGlobalLayoutListener? {
        layout ?: return null
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            // Comparing first matters because requestLayout starts another layout pass and another
            // callback. For example, if the form shrinks from 1800 to 1100 px when the keyboard
            // opens, the overlay is set to 1100 once and the next pass finds the heights equal and
            // stops.
            overlay?.layoutParams?.takeIf { it.height != layout.height }?.let {
                it.height = layout.height
                overlay.requestLayout()
            }
        }
        layout.viewTreeObserver.addOnGlobalLayoutListener(listener)
        // Returned so the caller can remove this exact listener with removeViewTreeListener.
        return listener
    }

    fun removeViewTreeListener(listener: ViewTreeObserver.OnGlobalLayoutListener?, layout: View?) {
        listener?.let { layout?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
    }
}
